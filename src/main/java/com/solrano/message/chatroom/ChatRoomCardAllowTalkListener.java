package com.solrano.message.chatroom;

import android.view.View;

/**
 * The card's confirm button: lifts the member's ban (ChatRoomCardActionTask 2, removeBlackUser).
 */
class ChatRoomCardAllowTalkListener implements View.OnClickListener {
	final ChatRoomCardAct activity;

	ChatRoomCardAllowTalkListener(ChatRoomCardAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new ChatRoomCardActionTask(activity, 2).execute(0);
	}
}
