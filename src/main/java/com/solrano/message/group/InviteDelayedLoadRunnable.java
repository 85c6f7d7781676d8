package com.solrano.message.group;

/**
 * Runs half a second after the invite screen resumes: scrolling may load more from then on, and
 * a list left empty with nothing loading is loaded again.
 */
class InviteDelayedLoadRunnable implements Runnable {
	final InviteGroupAct activity;

	InviteDelayedLoadRunnable(InviteGroupAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.ready = false;
		if (!activity.isLoading && activity.users.isEmpty() && !activity.isFinishing()) {
			activity.resetList();
			activity.hasMore = true;
			new Thread(new InviteSearchThread(activity)).start();
		}
	}
}
