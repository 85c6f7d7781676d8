package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;

/**
 * The local search's cancel button: hides the keyboard and puts the friend list back.
 */
class SearchButtonClickListener implements View.OnClickListener {
	final FriendListActivity activity;

	SearchButtonClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InputMethodUtil.hideSoftInput(activity.context, activity.localSearchEditText);
		activity.resetSearchState();
	}
}
