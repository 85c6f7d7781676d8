/*
 * On each matching broadcast the picker rereads the current user's stored friends and redraws them
 * through show, which keeps existing checks by friend id.
 */
package com.solrano.message.friend.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The stored friends changed (com.android.solrano.pmsg.loaddata.finish): the friend picker shows
 * them again.
 */
class LoadFinishReceiver extends BroadcastReceiver {
	final FriendListActivityNew activity;

	LoadFinishReceiver(FriendListActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.friendListListener.show(activity.friendDataManager.getFriends(FriendListActivityNew.currentUserId));
	}
}
