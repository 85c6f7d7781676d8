package com.solrano.message.friend.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The friend picker's pull to refresh: loads the friends again (unless a load is running).
 */
class RefreshListener implements PullToRefreshBase.OnRefreshListener<android.widget.ListView> {
	final FriendListActivityNew activity;

	RefreshListener(FriendListActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<android.widget.ListView> refreshView) {
		if (activity.dataRequested) {
			activity.pullToRefreshListView.onRefreshComplete();
			return;
		}
		new LoadFriendsTask(activity, false).execute(new Integer[0]);
	}
}
