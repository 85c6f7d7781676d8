package com.solrano.message.friend.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

/**
 * Network changes: without a connected network the friend list shows its "no network" bar
 * (friend_no_wlan_layout), with one it hides it.
 */
class ConnectivityReceiver extends BroadcastReceiver {
	final FriendListActivity activity;

	ConnectivityReceiver(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		update(activity);
	}

	/** Shows or hides the bar by the current network; true when connected. */
	static boolean update(FriendListActivity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		if (activity.noWlanLayout != null) {
			activity.noWlanLayout.setVisibility(connected ? View.GONE : View.VISIBLE);
		}
		return connected;
	}
}
