package com.solrano.message.friend.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the list down fetches the friends again (unless a fetch is running).
 */
class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final FriendListActivity activity;

	PullRefreshListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.isRequesting || activity.isEditMode) {
			refreshView.onRefreshComplete();
			return;
		}
		new LoadFriendTask(activity, false).execute(new Integer[0]);
	}
}
