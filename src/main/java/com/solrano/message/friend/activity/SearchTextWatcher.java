package com.solrano.message.friend.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The local search field: each change filters the friends by nick or id (LocalSearchAdapter);
 * none found shows the "nothing found" note, and any text shows the "find more" row.
 */
class SearchTextWatcher implements TextWatcher {
	final FriendListActivity activity;

	SearchTextWatcher(FriendListActivity activity) {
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
		activity.searchText = s.toString().trim();
		int found = activity.localSearchAdapter.filter(activity.searchText);
		boolean typed = activity.searchText.length() > 0;
		activity.noResultLayout.setVisibility(typed && found == 0 ? View.VISIBLE : View.GONE);
		activity.findMoreFooter.setVisibility(typed ? View.VISIBLE : View.GONE);
	}
}
