package com.solrano.message.group;

import android.os.AsyncTask;

import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.bean.GroupNotice;
import com.solrano.message.lexunframemessageback.bean.GroupNoticeJsonBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads GroupNoticeCenter's notices, 20 a page: page pageIndex appended to the list (page 1
 * replaces it), or, after an action (isLoadingMore, from onLoadMore), pages 1 to pageIndex again
 * in place of the list. hasMore stays while pages come back full.
 */
class NoticeLoadTask extends AsyncTask<Integer, Void, List<GroupNotice>> {
	final GroupNoticeCenter activity;
	private final boolean reload;
	private final int page;
	private boolean full;

	NoticeLoadTask(GroupNoticeCenter activity) {
		this.activity = activity;
		this.reload = activity.isLoadingMore;
		this.page = activity.pageIndex;
	}

	@Override
	protected void onPreExecute() {
		if (activity.notices.isEmpty()) {
			activity.showLoading();
		}
	}

	@Override
	protected List<GroupNotice> doInBackground(Integer... params) {
		List<GroupNotice> all = new ArrayList<GroupNotice>();
		for (int p = reload ? 1 : page; p <= page; p++) {
			GroupNoticeJsonBean bean = GroupApi.getGroupNotices(activity.groupId, p, activity.pageSize, activity.context);
			if (bean == null || bean.result != 1) {
				return null;
			}
			all.addAll(bean.noticelist);
			full = bean.noticelist.size() >= activity.pageSize;
		}
		return all;
	}

	@Override
	protected void onPostExecute(List<GroupNotice> result) {
		activity.isLoadingMore = false;
		activity.hideLoading();
		activity.refreshListView.onRefreshComplete();
		if (result != null) {
			if (reload || page == 1) {
				activity.notices.clear();
			}
			activity.notices.addAll(result);
			activity.hasMore = full;
			activity.adapter.notifyDataSetChanged();
		} else if (!reload && page > 1) {
			// The next page failed: the last row asks for it again.
			activity.pageIndex = page - 1;
			activity.hasMore = true;
		}
		activity.updateEmptyState();
	}
}
