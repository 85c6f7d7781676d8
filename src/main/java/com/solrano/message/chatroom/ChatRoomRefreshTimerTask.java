package com.solrano.message.chatroom;

import java.util.TimerTask;

/**
 * While a voice clip is recorded, once a minute: the recording ends and is sent (a clip lasts at
 * most 60 seconds).
 */
class ChatRoomRefreshTimerTask extends TimerTask {
	final ChatRoomChatDetailAct activity;

	ChatRoomRefreshTimerTask(ChatRoomChatDetailAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.recordingFlag) {
					activity.stopRefreshTimer();
					activity.onRecordFinished(60000L);
				}
			}
		});
	}
}
