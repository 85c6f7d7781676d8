/*
 * Sends the back button through onBackPressed, so it acts like the device's back key on that
 * screen.
 */
package com.solrano.message.message;

import android.view.View;

/**
 * The send-status screen's back button.
 */
class StatusBackClickListener implements View.OnClickListener {
	final MessageGroupChatStatusAct page;

	StatusBackClickListener(MessageGroupChatStatusAct page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.onBackPressed();
	}
}
