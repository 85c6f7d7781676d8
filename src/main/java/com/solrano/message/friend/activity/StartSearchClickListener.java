package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;

/**
 * The friend picker's search button, which reads "cancel": hides the keyboard and goes back to the
 * list.
 */
class StartSearchClickListener implements View.OnClickListener {
	final FriendListActivityNew activity;

	StartSearchClickListener(FriendListActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InputMethodUtil.hideSoftInput(activity, activity.searchEditText);
		activity.resetSearch();
	}
}
