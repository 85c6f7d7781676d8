package com.solrano.message.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.util.MessageUtils;

/**
 * The network is back: the message service connects again (when it is already connected, nothing
 * changes).
 */
class ConnectReceiver extends BroadcastReceiver {
	final MessageConversationList activity;

	ConnectReceiver(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (MessageUtils.isNetworkAvailable(context)) {
			ServiceController2.getInstance(context.getApplicationContext()).connect();
		}
	}
}
