package com.solrano.message.chatroom;

import android.view.View;

/**
 * The card's confirm button: bans the member from talking (ChatRoomCardActionTask 1, addBlackUser).
 */
class ChatRoomCardBanTalkListener implements View.OnClickListener {
	final ChatRoomCardAct activity;

	ChatRoomCardBanTalkListener(ChatRoomCardAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new ChatRoomCardActionTask(activity, 1).execute(0);
	}
}
