package com.solrano.message.chatroom;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the editor closes the faces (the keyboard comes up instead); the touch goes on.
 */
class ChatRoomEditorTouchListener implements View.OnTouchListener {
	final ChatRoomChatDetailAct activity;

	ChatRoomEditorTouchListener(ChatRoomChatDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.faceGrid.setVisibility(View.GONE);
		}
		return false;
	}
}
