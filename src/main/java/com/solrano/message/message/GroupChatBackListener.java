/*
 * Sends the members screen's back button through onBackPressed, so it behaves like the device's
 * back key.
 */
package com.solrano.message.message;

import android.view.View;

/**
 * The group-send members screen's back button.
 */
class GroupChatBackListener implements View.OnClickListener {
	final MessageGroupChatAct chatActivity;

	GroupChatBackListener(MessageGroupChatAct act) {
		this.chatActivity = act;
	}

	@Override
	public void onClick(View v) {
		chatActivity.onBackPressed();
	}
}
