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

	/** The friend picker, when it is this one's. */
	FriendListActivityNew picker;

	ConnectivityReceiver(FriendListActivity activity) {
		this.activity = activity;
	}

	ConnectivityReceiver(FriendListActivityNew picker) {
		this.activity = null;
		this.picker = picker;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (picker != null) {
			update(picker);
			return;
		}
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

	/** The friend picker's bar, as for the friend list; true when connected. */
	static boolean update(FriendListActivityNew picker) {
		ConnectivityManager manager = (ConnectivityManager) picker.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		boolean connected = info != null && info.isConnected();
		if (picker.noWlanLayout != null) {
			picker.noWlanLayout.setVisibility(connected ? View.GONE : View.VISIBLE);
		}
		return connected;
	}
}
