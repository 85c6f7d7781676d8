package com.solrano.message.chatroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrano.message.util.MessageUtils;

/**
 * The member list's connectivity receiver: offline shows the no-network bar; back online hides it
 * and loads the members again.
 */
class ChatRoomMemListNetReceiver extends BroadcastReceiver {
	final ChatRoomMemListAct activity;

	ChatRoomMemListNetReceiver(ChatRoomMemListAct activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.noWlanLayout == null) {
			return;
		}
		if (MessageUtils.isNetworkAvailable(context)) {
			if (activity.noWlanLayout.getVisibility() != View.GONE) {
				activity.noWlanLayout.setVisibility(View.GONE);
				activity.loadMembers(false);
			}
		} else {
			activity.noWlanLayout.setVisibility(View.VISIBLE);
		}
	}
}
