/*
 * Opens the system wireless settings from the no-wlan bar.
 */
package com.solrano.message.message;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * The no-wlan bar: opens the wireless settings.
 */
class NoWlanClickListener implements View.OnClickListener {
	final MessageConversationList activity;

	NoWlanClickListener(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A device with no screen for this action throws ActivityNotFoundException; it is caught
		// and logged, so the tap does nothing instead of crashing.
		try {
			activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
