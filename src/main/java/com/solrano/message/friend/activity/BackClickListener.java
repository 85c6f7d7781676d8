package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The title's back button: the friend list leaves edit mode and closes.
 */
class BackClickListener implements View.OnClickListener {
	final FriendListActivity activity;

	/** The friend picker's back button, when it is this one's: closes the picker. */
	FriendListActivityNew picker;

	BackClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	BackClickListener(FriendListActivityNew picker) {
		this.activity = null;
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		if (picker != null) {
			picker.finish();
			return;
		}
		activity.closeActivity();
	}
}
