package com.solrano.message.group;

/** Loads the invite screen's first page again (the keyword's users, or the friends) after a reset. */
class InviteSearchThread implements Runnable {
	final InviteGroupAct activity;

	InviteSearchThread(InviteGroupAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		InviteLoadMoreThread.load(activity);
	}
}
