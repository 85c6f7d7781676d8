/*
 * Keeps deleteButton in step with the account text. After each edit it shows if the field holds
 * text and hides once the field is empty.
 */
package com.solrano.message.message;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The add-account screen's the account input: its delete button shows while it holds text.
 */
class UserNameWatcher implements TextWatcher {
	final MessageAddNewUserActivity activity;

	UserNameWatcher(MessageAddNewUserActivity activity) {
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
		// The button field may be null, and the check then makes the watcher do nothing instead of
		// throwing.
		if (activity.deleteButton != null) {
			activity.deleteButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}
}
