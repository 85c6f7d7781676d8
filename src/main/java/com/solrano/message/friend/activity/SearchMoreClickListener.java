package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The local search's "find more" row: opens the friend finder (FriendAddListActivity).
 */
class SearchMoreClickListener implements View.OnClickListener {
	final FriendListActivity activity;

	SearchMoreClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.addFriend(v);
	}
}
