package com.solrano.message.group;

import android.os.AsyncTask;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's stored groups whose name or group number holds the text; all of them for "". While a
 * text filters, the list stays (with its search header) even when nothing matches.
 */
class SearchGroupsTask extends AsyncTask<Integer, Void, List<GroupBean>> {
	final MySolranoGroupAct activity;
	private final String text;

	SearchGroupsTask(MySolranoGroupAct activity, String text) {
		this.activity = activity;
		this.text = text == null ? "" : text;
	}

	@Override
	protected List<GroupBean> doInBackground(Integer... params) {
		List<GroupBean> found = new ArrayList<GroupBean>();
		for (GroupBean group : new GroupBeanStore(activity.context).getGroupsByUser(UserInfo.userId)) {
			if (text.length() == 0 || (group.groupname != null && group.groupname.contains(text))
					|| String.valueOf(group.groupid).contains(text)) {
				found.add(group);
			}
		}
		return found;
	}

	@Override
	protected void onPostExecute(List<GroupBean> result) {
		if (activity.isFinishing()) {
			return;
		}
		activity.groups.clear();
		activity.groups.addAll(result);
		activity.groupAdapter.notifyDataSetChanged();
		if (text.length() == 0) {
			activity.updateEmptyState();
		}
	}
}
