package com.solrano.message.group;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the hot groups down reads their first page again (a pull during a load just ends).
 */
class HotGroupRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final GroupHotAct activity;

	HotGroupRefreshListener(GroupHotAct activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (activity.loading) {
			refreshView.onRefreshComplete();
		} else {
			activity.reloadFirstPage();
		}
	}
}
