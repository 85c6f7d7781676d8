package com.solrano.message.group;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The last found group in view reads the next page, while there is one.
 */
class SearchLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final GroupSearchAct activity;

	SearchLoadMoreListener(GroupSearchAct activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (activity.hasMore && activity.pageIndex > 1) {
			activity.searchGroups(activity.searchEdit.getText().toString().trim());
		}
	}
}
