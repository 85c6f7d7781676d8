package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The local search field's clear icon: empties the field (the watcher then shows every friend).
 */
class CancelSearchClickListener implements View.OnClickListener {
	final FriendListActivity activity;

	CancelSearchClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.localSearchEditText.setText(null);
	}
}
