package com.solrano.message.friend.activity;

/**
 * Closes the note screen once the saved note's tip has shown.
 */
class FinishRunnable implements Runnable {
	final FriendPaperChangeNoteActiviy activity;

	FinishRunnable(FriendPaperChangeNoteActiviy activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
