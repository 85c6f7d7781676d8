package com.solrano.message.friend.activity;

import android.view.View;

/**
 * Shows friendList: the rows with their letters and checks (FriendListAdapter.clearChecked) or,
 * when there are none and no fetch is running, the "no friends" page.
 */
class FriendListUpdater implements Runnable {
	final FriendListActivity activity;

	FriendListUpdater(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		boolean none = activity.friendList == null || activity.friendList.isEmpty();
		activity.noFriendLayout.setVisibility(none && !activity.isRequesting ? View.VISIBLE : View.GONE);
		activity.pullToRefreshListView.setVisibility(none && !activity.isRequesting ? View.INVISIBLE : View.VISIBLE);
		activity.friendAdapter.clearChecked();
		activity.friendAdapter.notifyDataSetChanged();
	}
}
