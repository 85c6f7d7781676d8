package com.solrano.message.chatroom;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the room's list hides the keyboard, the faces and the attach panel.
 */
class ChatRoomListTouchListener implements View.OnTouchListener {
	final ChatRoomChatDetailAct activity;

	ChatRoomListTouchListener(ChatRoomChatDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.hideKeyboard();
			activity.faceGrid.setVisibility(View.GONE);
			if (activity.attachPanelShown) {
				activity.attachPanel.setVisibility(View.GONE);
				activity.attachPanelShown = false;
			}
		}
		return false;
	}
}
