package com.solrano.message.chatroom;

import android.view.View;

/**
 * The card's confirm button: deletes the member's messages in the room (ChatRoomCardActionTask 3, deleteUserMessages).
 */
class ChatRoomCardDeleteMsgListener implements View.OnClickListener {
	final ChatRoomCardAct activity;

	ChatRoomCardDeleteMsgListener(ChatRoomCardAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new ChatRoomCardActionTask(activity, 3).execute(0);
	}
}
