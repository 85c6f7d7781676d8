/*
 * Keeps deleteTwoButton in step with the password text. Only afterTextChanged acts, so after each
 * edit the button shows if any text is left and hides once the field is empty.
 */
package com.solrano.message.message;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The add-account screen's the password input: its delete button shows while it holds text.
 */
class PasswordWatcher implements TextWatcher {
	final MessageAddNewUserActivity activity;

	PasswordWatcher(MessageAddNewUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The button field may be null, and the check turns the watcher into a no-op then instead
		// of throwing.
		if (activity.deleteTwoButton != null) {
			activity.deleteTwoButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
