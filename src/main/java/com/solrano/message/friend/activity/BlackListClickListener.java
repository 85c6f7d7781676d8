package com.solrano.message.friend.activity;

import android.content.Intent;
import android.view.View;

/**
 * The blacklist row under the friends: opens FriendBlackListActivity for the signed-in user.
 */
class BlackListClickListener implements View.OnClickListener {
	final FriendListActivity activity;

	BlackListClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isEditMode) {
			return;
		}
		Intent intent = new Intent(activity, FriendBlackListActivity.class);
		intent.putExtra("USER_ID", FriendListActivity.currentUserId);
		activity.startActivity(intent);
	}
}
