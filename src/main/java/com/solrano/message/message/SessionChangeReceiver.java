/*
 * Reloads the whole conversation list each time the registered broadcast arrives. The intent's
 * contents are never read.
 */
package com.solrano.message.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * com.solrano.message.session.change.action (the message service received a message): the list
 * reloads.
 */
class SessionChangeReceiver extends BroadcastReceiver {
	final MessageConversationList activity;

	SessionChangeReceiver(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.reloadConversations();
	}
}
