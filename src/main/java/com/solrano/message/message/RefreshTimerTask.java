package com.solrano.message.message;

import java.util.TimerTask;

/**
 * The refresh timer's tick (on the timer's thread): the list is read again on the main thread.
 */
class RefreshTimerTask extends TimerTask {
	final MessageDetailActivity activity;

	RefreshTimerTask(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!activity.isFinishing()) {
					activity.syncMessages();
				}
			}
		});
	}
}
