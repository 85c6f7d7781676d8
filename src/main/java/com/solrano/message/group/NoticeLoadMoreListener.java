package com.solrano.message.group;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The last notice shown: the next page, while there is one.
 */
class NoticeLoadMoreListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final GroupNoticeCenter activity;

	NoticeLoadMoreListener(GroupNoticeCenter activity) {
		this.activity = activity;
	}

	@Override
	public void onLastItemVisible() {
		if (activity.hasMore && !activity.isLoadingMore) {
			activity.pageIndex++;
			new NoticeLoadTask(activity).execute(0);
		}
	}
}
