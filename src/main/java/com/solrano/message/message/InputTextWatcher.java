package com.solrano.message.message;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The text editor's text: the send button is enabled while there is text to send.
 */
class InputTextWatcher implements TextWatcher {
	final MessageDetailActivity activity;

	InputTextWatcher(MessageDetailActivity activity) {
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
		if (activity.sendButton != null) {
			activity.sendButton.setEnabled(s.length() > 0);
		}
	}
}
