package com.solrano.message.message;

/**
 * Posted on the chat list once it is set up: shows its last row.
 */
class ListReadyRunnable implements Runnable {
	final MessageDetailActivity activity;

	ListReadyRunnable(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scrollToLast();
	}
}
