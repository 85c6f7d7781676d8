package com.solrano.message.chatroom;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The room screen's editor: the send button is enabled while there is text.
 */
class ChatRoomInputWatcher implements TextWatcher {
	final ChatRoomChatDetailAct activity;

	ChatRoomInputWatcher(ChatRoomChatDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.sendButton.setEnabled(s.toString().trim().length() > 0);
	}
}
