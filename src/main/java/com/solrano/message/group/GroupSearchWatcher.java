package com.solrano.message.group;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the user's groups by the text typed in the search header.
 */
class GroupSearchWatcher implements TextWatcher {
	final MySolranoGroupAct activity;

	GroupSearchWatcher(MySolranoGroupAct activity) {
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
		activity.searchGroups(s.toString().trim());
	}
}
