package com.solrano.message.group;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The last hot group in view reads the next page (or tells that all are shown).
 */
class HotGroupLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final GroupHotAct activity;

	HotGroupLoadMoreListener(GroupHotAct activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		activity.loadPage(false);
	}
}
