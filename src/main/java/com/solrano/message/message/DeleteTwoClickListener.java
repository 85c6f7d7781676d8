package com.solrano.message.message;

import android.view.View;

/**
 * The add-account screen's delete button beside the password: empties that input.
 */
class DeleteTwoClickListener implements View.OnClickListener {
	final MessageAddNewUserActivity activity;

	DeleteTwoClickListener(MessageAddNewUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.passwordInput.setText("");
	}
}
