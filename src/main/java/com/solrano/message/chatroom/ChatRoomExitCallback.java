package com.solrano.message.chatroom;

/**
 * Runs once the room has been left (ChatroomService.exit): the room screen's timer stops.
 */
class ChatRoomExitCallback implements Runnable {
	final ChatRoomChatDetailAct activity;

	ChatRoomExitCallback(ChatRoomChatDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.stopRefreshTimer();
	}
}
