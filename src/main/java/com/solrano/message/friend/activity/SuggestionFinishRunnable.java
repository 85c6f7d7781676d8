package com.solrano.message.friend.activity;

/**
 * Closes the feedback screen once the sent feedback's tip has shown.
 */
class SuggestionFinishRunnable implements Runnable {
	final SuggestionSubmitTask task;

	SuggestionFinishRunnable(SuggestionSubmitTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.finish();
	}
}
