package com.solrano.message.friend.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * The "no network" bar: opens the system's network settings.
 */
class NoWlanClickListener implements View.OnClickListener {
	final FriendListActivity activity;

	NoWlanClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
