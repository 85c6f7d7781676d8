package com.solrano.message.group;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Pulling the found groups down searches the text again from its first page.
 */
class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final GroupSearchAct activity;

	SearchRefreshListener(GroupSearchAct activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.pageIndex = 1;
		activity.hasMore = true;
		activity.searchGroups(activity.searchEdit.getText().toString().trim());
	}
}
