/*
 * Opens the member list screen for the room currently shown in ChatRoomChatDetailAct.
 */
package com.solrano.message.chatroom;

import android.content.Intent;
import android.view.View;

/**
 * The room screen's contact button: opens the room's members (ChatRoomMemListAct).
 */
class ChatRoomContactClickListener implements View.OnClickListener {
	final ChatRoomChatDetailAct activity;

	ChatRoomContactClickListener(ChatRoomChatDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, ChatRoomMemListAct.class);
		// Passes the room id at click time as the one extra the member list reads.
		intent.putExtra(ChatRoomMemListAct.EXTRA_ROOM_ID, activity.roomId);
		activity.startActivity(intent);
	}
}
