package com.solrano.message.group;

/** The search button's load: the first page of the users the keyword finds. */
class InviteSearchRunnable implements Runnable {
	final InviteSearchClickListener listener;

	InviteSearchRunnable(InviteSearchClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.activity.hasMore = true;
		InviteLoadMoreThread.load(listener.activity);
	}
}
