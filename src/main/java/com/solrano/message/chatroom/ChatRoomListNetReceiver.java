package com.solrano.message.chatroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.solrano.message.util.MessageUtils;

/**
 * The room list's connectivity receiver: offline shows the no-network bar; back online hides it
 * and fetches the rooms again.
 */
class ChatRoomListNetReceiver extends BroadcastReceiver {
	final ChatRoomListAct activity;

	ChatRoomListNetReceiver(ChatRoomListAct activity) {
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
				activity.fetchRooms();
			}
		} else {
			activity.noWlanLayout.setVisibility(View.VISIBLE);
		}
	}
}
