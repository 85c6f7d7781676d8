package com.solrano.message.chatroom;

import android.widget.Toast;

/**
 * On the UI thread after a refused join: shows the reason (the server's msg or
 * chat_room_text_join_chat_room_failure_label) and closes the room screen.
 */
class ChatRoomJoinFailureTask implements Runnable {
	final ChatRoomJoinTask task;
	final String warn;

	ChatRoomJoinFailureTask(ChatRoomJoinTask task, String warn) {
		this.task = task;
		this.warn = warn;
	}

	@Override
	public void run() {
		Toast.makeText(task.activity.context2, warn, Toast.LENGTH_SHORT).show();
		task.activity.finish();
	}
}
