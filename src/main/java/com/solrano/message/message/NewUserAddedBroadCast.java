/*
 * Reloads the conversation list on each delivery of the broadcast it is registered for, whatever
 * the intent carries, so a newly added account shows up.
 */
package com.solrano.message.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * com.android.solrano.pmsg.newUserAdded: an account was added (AddUserTask), the list reloads.
 */
class NewUserAddedBroadCast extends BroadcastReceiver {
	final MessageConversationList activity;

	NewUserAddedBroadCast(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.reloadConversations();
	}
}
