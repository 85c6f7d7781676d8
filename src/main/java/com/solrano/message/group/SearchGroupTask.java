package com.solrano.message.group;

import android.os.AsyncTask;

import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.bean.GroupListJsonBean;

/**
 * Reads a page (the screen's pageIndex, pageSize groups) of the groups found for the text. The
 * first page replaces the list, later ones add to it; an answer for another text or a page already
 * read is dropped, and no network or an error answer leaves the list.
 */
class SearchGroupTask extends AsyncTask<String, Void, GroupListJsonBean> {
	final GroupSearchAct activity;
	private String text = "";
	private int page = 1;

	SearchGroupTask(GroupSearchAct activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		page = activity.pageIndex;
	}

	@Override
	protected GroupListJsonBean doInBackground(String... params) {
		text = params[0];
		return GroupApi.searchGroups(text, page, activity.pageSize);
	}

	@Override
	protected void onPostExecute(GroupListJsonBean result) {
		activity.refreshListView.onRefreshComplete();
		if (result == null || activity.isFinishing() || page != activity.pageIndex
				|| !text.equals(activity.searchEdit.getText().toString().trim())) {
			return;
		}
		if (page == 1) {
			activity.groups.clear();
		}
		activity.groups.addAll(result.grouplist);
		activity.hasMore = result.grouplist.size() == activity.pageSize;
		if (activity.hasMore) {
			activity.pageIndex = page + 1;
		}
		activity.adapter.notifyDataSetChanged();
		activity.updateEmptyView();
	}
}
