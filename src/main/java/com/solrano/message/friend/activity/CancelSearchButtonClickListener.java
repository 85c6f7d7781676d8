package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;

/**
 * The search view's cancel button: hides the keyboard and goes back to the friend list.
 */
class CancelSearchButtonClickListener implements View.OnClickListener {
	final FriendSendMsgActivity activity;

	CancelSearchButtonClickListener(FriendSendMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InputMethodUtil.hideSoftInput(activity, activity.searchingEditText);
		activity.resetSearch();
	}
}
