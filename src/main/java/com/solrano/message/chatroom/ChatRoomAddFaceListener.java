package com.solrano.message.chatroom;

import android.view.View;

/**
 * The attach panel's face button: the panel closes and the faces grid opens.
 */
class ChatRoomAddFaceListener implements View.OnClickListener {
	final ChatRoomChatDetailAct activity;

	ChatRoomAddFaceListener(ChatRoomChatDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.attachPanel.setVisibility(View.GONE);
		activity.attachPanelShown = false;
		activity.faceGrid.setVisibility(View.VISIBLE);
		activity.hideKeyboard();
	}
}
