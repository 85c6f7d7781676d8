package com.solrano.message.message;

import android.view.View;

/**
 * The add-account screen's delete button beside the account: empties that input.
 */
class DeleteClickListener implements View.OnClickListener {
	final MessageAddNewUserActivity activity;

	DeleteClickListener(MessageAddNewUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.userInput.setText("");
	}
}
