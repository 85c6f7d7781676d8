package com.solrano.message.friend.activity;

import android.os.AsyncTask;
import android.view.View;

import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.manager.FriendListFetcher;

import java.util.List;

/**
 * Loads the friend list: shows the stored friends at once (FriendDataLoader), then fetches them
 * from the server (FriendListFetcher, its answer going to FriendRefresher; the stored friends'
 * broadcast then reloads the list through DataLoadedReceiver). The first load shows the loading
 * bar until the answer comes.
 */
class LoadFriendTask extends AsyncTask<Integer, Integer, List<UserBean>> {
	/** The fetcher's message to FriendRefresher. */
	static final int FETCHED = 1;

	final FriendListActivity activity;
	final boolean first;

	LoadFriendTask(FriendListActivity activity, boolean first) {
		this.activity = activity;
		this.first = first;
	}

	@Override
	protected void onPreExecute() {
		activity.isRequesting = true;
		if (first) {
			activity.progressLayout.setVisibility(View.VISIBLE);
			activity.noFriendLayout.setVisibility(View.GONE);
			activity.loadingAnimation.start();
		}
	}

	@Override
	protected List<UserBean> doInBackground(Integer... params) {
		return activity.friendDataLoader.loadFriends(FriendListActivity.currentUserId);
	}

	@Override
	protected void onPostExecute(List<UserBean> friends) {
		if (!activity.isEditMode) {
			activity.friendList = friends;
			// The stored list is shown as it is; "no friends" waits for the server's answer.
			if (friends != null && friends.size() > 0) {
				activity.listUpdater.run();
			}
		}
		if (!ConnectivityReceiver.update(activity)) {
			activity.friendRefresher.finish();
			activity.listUpdater.run();
			return;
		}
		new FriendListFetcher(activity.getApplicationContext(), FETCHED, activity.friendRefresher).start2();
	}
}
