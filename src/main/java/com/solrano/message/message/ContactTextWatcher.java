package com.solrano.message.message;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

/**
 * The contact editor's text: typing takes back a delete press that marked the last chip, so the
 * chip keeps its look and the next delete only marks it again.
 */
class ContactTextWatcher implements TextWatcher {
	final MessageDetailActivity activity;

	ContactTextWatcher(MessageDetailActivity activity) {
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
		if (s.length() == 0 || !activity.deleteArmed) {
			return;
		}
		activity.deleteArmed = false;
		List<SelectedContact> contacts = activity.selectedContacts;
		if (contacts != null && !contacts.isEmpty()) {
			contacts.get(contacts.size() - 1).contactView.setBackgroundColor(0);
		}
	}
}
