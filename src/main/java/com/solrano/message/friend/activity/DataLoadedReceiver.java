/*
 * On the load-finished broadcast, rereads the current user's stored friends into the activity's
 * friendList, then runs listUpdater so the list redraws from that list.
 */
package com.solrano.message.friend.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * com.android.solrano.pmsg.loaddata.finish (the friends were fetched and stored): reads them back
 * (FriendDataLoader.loadFriends) and shows them.
 */
class DataLoadedReceiver extends BroadcastReceiver {
	final FriendListActivity activity;

	DataLoadedReceiver(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Skipped in edit mode so the checks, which are kept by row index, keep matching
		// friendList.
		if (activity.friendDataLoader == null || FriendListActivity.currentUserId == 0 || activity.isEditMode) {
			return;
		}
		activity.friendList = activity.friendDataLoader.loadFriends(FriendListActivity.currentUserId);
		activity.listUpdater.run();
	}
}
