/*
 * Every edit resets GroupSearchAct's paging and searches the trimmed text.
 */
package com.solrano.message.group;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed search text searches again from the first page.
 */
class SearchTextWatcher implements TextWatcher {
	final GroupSearchAct activity;

	SearchTextWatcher(GroupSearchAct activity) {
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
		// With pageIndex back at 1, SearchGroupTask replaces the list and drops answers still
		// coming for the old text's pages.
		activity.pageIndex = 1;
		activity.hasMore = true;
		activity.searchGroups(s.toString().trim());
	}
}
