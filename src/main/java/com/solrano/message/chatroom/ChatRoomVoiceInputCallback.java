/*
 * Inserts recognised text at the editor's cursor, keeping what is already typed.
 */
package com.solrano.message.chatroom;

import com.solrano.message.ex.voice.VoiceInputHelper;

/**
 * Voice input's text goes into the room's editor.
 */
class ChatRoomVoiceInputCallback implements VoiceInputHelper.Listener {
	final ChatRoomChatDetailAct activity;

	ChatRoomVoiceInputCallback(ChatRoomChatDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String text) {
		// A null or empty result leaves the editor untouched.
		if (text == null || text.length() == 0) {
			return;
		}
		// getSelectionStart returns -1 without a selection, so this clamps to 0 and inserts at the
		// start.
		int start = Math.max(activity.editor.getSelectionStart(), 0);
		activity.editor.getText().insert(start, text);
	}
}
