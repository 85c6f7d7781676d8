package com.solrano.message.friend.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.pagebean.FriendListPageBean;
import com.solrano.sjgsparts.Drawable2;

/**
 * The fetcher's answer (LoadFriendTask.FETCHED, a FriendListPageBean): the loading ends; an error
 * shows its msg and the stored list (or "no friends") stays.
 */
class FriendRefresher extends Handler {
	final FriendListActivity activity;

	FriendRefresher(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != LoadFriendTask.FETCHED) {
			return;
		}
		finish();
		FriendListPageBean page = (FriendListPageBean) msg.obj;
		if (page == null || page.errortype != 0) {
			if (page != null && page.msg != null && page.msg.trim().length() > 0) {
				InputMethodUtil.showToast(activity.context, 0.7F, 2000L, Drawable2.messager_ico120_sad, page.msg);
			}
			activity.listUpdater.run();
		} else if (page.alist == null || page.alist.isEmpty()) {
			// No friends: no stored-friends broadcast comes with nothing to store.
			activity.friendList = activity.friendDataLoader.loadFriends(FriendListActivity.currentUserId);
			activity.listUpdater.run();
		}
	}

	/** Ends the loading: the bar, its animation, the pull-to-refresh header. */
	void finish() {
		activity.isRequesting = false;
		activity.progressLayout.setVisibility(View.GONE);
		activity.loadingAnimation.stop();
		activity.pullToRefreshListView.onRefreshComplete();
	}
}
