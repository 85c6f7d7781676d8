package com.solrano.message.group;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * ManageGroupAct's search field: every change filters the members by the text (SearchMembersTask);
 * the clear button shows while there is text.
 */
class MemberSearchWatcher implements TextWatcher {
	final ManageGroupAct activity;

	MemberSearchWatcher(ManageGroupAct activity) {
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
		String text = s.toString().trim();
		if (activity.clearButton != null) {
			activity.clearButton.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
		}
		activity.searchMembers(text);
	}
}
