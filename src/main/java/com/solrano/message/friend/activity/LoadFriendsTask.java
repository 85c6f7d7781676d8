package com.solrano.message.friend.activity;

import android.os.AsyncTask;
import android.view.View;

import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.manager.FriendListFetcher;

import java.util.List;

/**
 * The friend picker's load: the stored friends (FriendDataManager.getFriends) at once, then the
 * server's (FriendListFetcher, its answer to FriendListDataListener). The first load shows the
 * loading bar until the answer comes.
 */
class LoadFriendsTask extends AsyncTask<Integer, Integer, List<UserBean>> {
	/** The fetcher's message to FriendListDataListener. */
	static final int FETCHED = 1;

	final FriendListActivityNew activity;
	final boolean first;

	LoadFriendsTask(FriendListActivityNew activity, boolean first) {
		this.activity = activity;
		this.first = first;
	}

	@Override
	protected void onPreExecute() {
		activity.dataRequested = true;
		if (first) {
			activity.progressLayout.setVisibility(View.VISIBLE);
			activity.loadingAnimation.start();
		}
	}

	@Override
	protected List<UserBean> doInBackground(Integer... params) {
		return activity.friendDataManager.getFriends(FriendListActivityNew.currentUserId);
	}

	@Override
	protected void onPostExecute(List<UserBean> stored) {
		activity.friendListListener.show(stored);
		if (!ConnectivityReceiver.update(activity)) {
			activity.dataListener.sendMessage(activity.dataListener.obtainMessage(FETCHED));
			return;
		}
		new FriendListFetcher(activity.getApplicationContext(), FETCHED, activity.dataListener).start2();
	}
}
