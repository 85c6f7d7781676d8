package com.solrano.message.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrano.message.util.MessageUtils;

/**
 * The network changed: the conversation list's no-wlan bar shows while there is none.
 */
class NetworkReceiver extends BroadcastReceiver {
	final MessageConversationList activity;

	NetworkReceiver(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.no_wlan_layout != null) {
			activity.no_wlan_layout.setVisibility(MessageUtils.isNetworkAvailable(context) ? View.GONE : View.VISIBLE);
		}
	}
}
