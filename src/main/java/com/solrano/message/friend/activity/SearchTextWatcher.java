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
	/** The receiver picker's search field, when it is this one's. */
	FriendSendMsgActivity sender;
	/** The friend picker's search field, when it is this one's. */
	FriendListActivityNew picker;

	SearchTextWatcher(FriendListActivity activity) {
		this.activity = activity;
	}

	/** The receiver picker's: filters its friends by nick, note or id into the search list. */
	SearchTextWatcher(FriendSendMsgActivity sender) {
		this.activity = null;
		this.sender = sender;
	}

	/** The friend picker's: filters its friends by nick, note or id (SearchAdapter). */
	SearchTextWatcher(FriendListActivityNew picker) {
		this.activity = null;
		this.picker = picker;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (sender != null) {
			sender.searchContent = s.toString().trim();
			java.util.List<com.solrano.message.friendlib.bean.UserBean> found = LocalSearchAdapter.matching(sender.friends, sender.searchContent);
			sender.searchAdapter.replaceList(found);
			sender.noResultLayout.setVisibility(sender.searchContent.length() > 0 && found.isEmpty() ? View.VISIBLE : View.GONE);
			return;
		}
		if (picker != null) {
			picker.searchKeyword = s.toString().trim();
			int shown = picker.searchAdapter.filter(picker.searchKeyword);
			picker.noResultLayout.setVisibility(picker.searchKeyword.length() > 0 && shown == 0 ? View.VISIBLE : View.GONE);
			return;
		}
		activity.searchText = s.toString().trim();
		int found = activity.localSearchAdapter.filter(activity.searchText);
		boolean typed = activity.searchText.length() > 0;
		activity.noResultLayout.setVisibility(typed && found == 0 ? View.VISIBLE : View.GONE);
		activity.findMoreFooter.setVisibility(typed ? View.VISIBLE : View.GONE);
	}
}
