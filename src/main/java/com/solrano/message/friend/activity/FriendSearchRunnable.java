package com.solrano.message.friend.activity;

import android.os.Message;

import com.solrano.message.friendlib.pagebean.FriendSearchPageBean;

/**
 * Asks the server for the keyword's next page of users on a worker thread and hands it to the
 * screen's FriendSearchHandler: what 13 for the first page, 14 for a later one.
 */
class FriendSearchRunnable implements Runnable {
	final FriendSearchClickListener listener;
	private final String keyword;
	private final int page;
	private final int what;

	/** Made on the main thread, so the page asked for is the one the screen stands at. */
	FriendSearchRunnable(FriendSearchClickListener listener) {
		this.listener = listener;
		FriendAddListActivity activity = listener.activity;
		keyword = activity.keyword.trim();
		page = activity.pageIndex;
		what = activity.loadedCount == 0 ? 13 : 14;
	}

	@Override
	public void run() {
		FriendAddListActivity activity = listener.activity;
		FriendSearchPageBean result = activity.searchManager.searchUsers(keyword, page, activity.pageSize);
		Message msg = activity.handler.obtainMessage(what, result);
		activity.handler.sendMessage(msg);
	}
}
