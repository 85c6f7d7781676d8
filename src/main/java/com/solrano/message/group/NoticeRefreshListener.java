/*
 * A pull sets pageIndex to 1 and starts NoticeLoadTask. Since that page is 1, the task clears the
 * notices and fills them with the first page.
 */
package com.solrano.message.group;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull on the notices: page 1 again.
 */
class NoticeRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView> {
	final GroupNoticeCenter activity;

	NoticeRefreshListener(GroupNoticeCenter activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.pageIndex = 1;
		new NoticeLoadTask(activity).execute(0);
	}
}
