package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The title's back button: the friend list leaves edit mode and closes.
 */
class BackClickListener implements View.OnClickListener {
	final FriendListActivity activity;

	BackClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}
