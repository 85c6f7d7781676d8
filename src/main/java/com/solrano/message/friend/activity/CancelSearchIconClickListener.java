package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The search field's clear icon: empties the field (the watcher then shows every friend).
 */
class CancelSearchIconClickListener implements View.OnClickListener {
	final FriendSendMsgActivity activity;

	CancelSearchIconClickListener(FriendSendMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchingEditText.setText(null);
	}
}
