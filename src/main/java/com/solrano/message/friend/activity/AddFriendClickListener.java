package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The friend picker's title tick: returns the checked friends (submitSelectedFriends).
 */
class AddFriendClickListener implements View.OnClickListener {
	final FriendListActivityNew activity;

	AddFriendClickListener(FriendListActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.submitSelectedFriends();
	}
}
