package com.solrano.message.message;

import android.view.View;

/**
 * The group-send members screen's clear-chat button: asks first (ClearChatHelper on yes).
 */
class DeleteMessagesClickListener implements View.OnClickListener {
	final MessageGroupChatAct chatActivity;

	DeleteMessagesClickListener(MessageGroupChatAct act) {
		this.chatActivity = act;
	}

	@Override
	public void onClick(View v) {
		chatActivity.confirmClearChat();
	}
}
