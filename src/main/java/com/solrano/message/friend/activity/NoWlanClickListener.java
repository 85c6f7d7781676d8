package com.solrano.message.friend.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * The "no network" bar: opens the system's network settings.
 */
class NoWlanClickListener implements View.OnClickListener {
	final FriendListActivity activity;

	/** The friend picker, when it is this one's. */
	FriendListActivityNew picker;

	NoWlanClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	NoWlanClickListener(FriendListActivityNew picker) {
		this.activity = null;
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		if (picker != null) {
			picker.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
			return;
		}
		activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
	}
}
