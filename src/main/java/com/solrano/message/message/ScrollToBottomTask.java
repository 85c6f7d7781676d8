package com.solrano.message.message;

/**
 * Posted a little after the keyboard or a panel changes the list's height: shows the last row.
 */
class ScrollToBottomTask implements Runnable {
	final MessageDetailActivity activity;

	ScrollToBottomTask(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.scrollToLast();
	}
}
