package com.solrano.message.friend.activity;

/**
 * Closes the question screen once the right answer's tip has shown.
 */
class CheckSuccessRunnable implements Runnable {
	final AddFriendCheckTask task;

	CheckSuccessRunnable(AddFriendCheckTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.activity.finish();
	}
}
