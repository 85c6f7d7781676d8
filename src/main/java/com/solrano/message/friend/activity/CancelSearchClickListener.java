package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The local search field's clear icon: empties the field (the watcher then shows every friend).
 */
class CancelSearchClickListener implements View.OnClickListener {
	final FriendListActivity activity;

	/** The friend picker's clear icon, when it is this one's. */
	FriendListActivityNew picker;

	CancelSearchClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	CancelSearchClickListener(FriendListActivityNew picker) {
		this.activity = null;
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		if (picker != null) {
			picker.searchEditText.setText(null);
			return;
		}
		activity.localSearchEditText.setText(null);
	}
}
