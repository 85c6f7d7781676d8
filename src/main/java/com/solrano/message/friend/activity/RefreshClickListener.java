package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The "no friends" page's refresh button: fetches the friends again.
 */
class RefreshClickListener implements View.OnClickListener {
	final FriendListActivity activity;

	RefreshClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isRequesting) {
			new LoadFriendTask(activity, true).execute(new Integer[0]);
		}
	}
}
