package com.solrano.message.message;

/**
 * After the cleared tip has shown: the members screen closes (its handler's message 2).
 */
class ClearChatDelayRunnable implements Runnable {
	final MessageGroupChatHandler handler;

	ClearChatDelayRunnable(MessageGroupChatHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.chatActivity.sendHandlerMessage(handler.chatActivity.MSG_CLEAR);
	}
}
