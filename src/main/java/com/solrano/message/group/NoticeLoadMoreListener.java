package com.solrano.message.group;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The last notice shown: the next page, while there is one and no page is on its way.
 */
class NoticeLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final GroupNoticeCenter activity;

	NoticeLoadMoreListener(GroupNoticeCenter activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (activity.hasMore && !activity.isLoadingMore) {
			// Until this page comes back, the last row asks for no other.
			activity.hasMore = false;
			activity.pageIndex++;
			new NoticeLoadTask(activity).execute(0);
		}
	}
}
