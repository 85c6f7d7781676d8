package com.solrano.message.message;

import java.util.TimerTask;

/**
 * The conversation list's timer: asks its handler to reload the list (MSG_SIX).
 */
class ConversationTimerTask extends TimerTask {
	final MessageConversationList activity;

	ConversationTimerTask(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.handler.sendEmptyMessage(activity.MSG_SIX);
	}
}
