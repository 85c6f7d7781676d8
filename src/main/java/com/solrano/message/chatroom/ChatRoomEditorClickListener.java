package com.solrano.message.chatroom;

import android.view.View;

/**
 * A tap on the editor: the faces and the attach panel give way to the keyboard.
 */
class ChatRoomEditorClickListener implements View.OnClickListener {
	final ChatRoomChatDetailAct activity;

	ChatRoomEditorClickListener(ChatRoomChatDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.faceGrid.setVisibility(View.GONE);
		if (activity.attachPanelShown) {
			activity.attachPanel.setVisibility(View.GONE);
			activity.attachPanelShown = false;
		}
	}
}
