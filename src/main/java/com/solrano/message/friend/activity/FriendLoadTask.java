/*
 * Reads the stored friends off the main thread and shows them in the receiver picker's adapter. It
 * then starts a server fetch whose completion message makes the adapter reload from the store.
 */
package com.solrano.message.friend.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.manager.FriendListFetcher;

import java.util.List;

/**
 * The receiver picker's load: shows the stored friends (FriendDataManager.getFriends) in a new
 * FriendAdapter, then refreshes them from the server (FriendListFetcher) and shows them again.
 */
class FriendLoadTask extends AsyncTask<Void, Void, List<UserBean>> {
	/** The fetcher's message. */
	static final int FETCHED = 1;

	final FriendSendMsgActivity activity;

	FriendLoadTask(FriendSendMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	protected List<UserBean> doInBackground(Void... params) {
		return activity.friendDataHelper.getFriends(activity.userId);
	}

	@Override
	protected void onPostExecute(List<UserBean> stored) {
		// The adapter is created only on first use, so repeated loads reuse one adapter.
		if (activity.friendAdapter == null) {
			activity.friendAdapter = new FriendAdapter(activity);
			activity.friendListView.setAdapter(activity.friendAdapter);
		}
		activity.friendAdapter.replaceList(stored);
		// A new main-looper handler is made on each run. It ignores the answer once the screen is
		// finishing, and it rereads the store instead of using the message's payload.
		Handler answer = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == FETCHED && !activity.isFinishing()) {
					activity.friendAdapter.replaceList(activity.friendDataHelper.getFriends(activity.userId));
				}
			}
		};
		new FriendListFetcher(activity.getApplicationContext(), FETCHED, answer).start2();
	}
}
