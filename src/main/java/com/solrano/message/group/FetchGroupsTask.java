package com.solrano.message.group;

import android.os.AsyncTask;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.bean.GroupListJsonBean;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the user's groups from the server, stores them in place of the stored ones and shows them,
 * the groups the user owns first. No network or an error answer leaves the list as it is.
 */
class FetchGroupsTask extends AsyncTask<Integer, Void, List<GroupBean>> {
	final MySolranoGroupAct activity;

	FetchGroupsTask(MySolranoGroupAct activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.showLoading();
	}

	@Override
	protected List<GroupBean> doInBackground(Integer... params) {
		GroupListJsonBean json = GroupApi.getMyGroups(activity.context);
		if (json == null || json.grouplist == null) {
			return null;
		}
		GroupBeanStore store = new GroupBeanStore(activity.context);
		List<GroupBean> owned = new ArrayList<GroupBean>();
		List<GroupBean> joined = new ArrayList<GroupBean>();
		for (GroupBean group : store.getGroupsByUser(UserInfo.userId)) {
			store.remove(UserInfo.userId, group.groupid);
		}
		for (GroupBean group : json.grouplist) {
			store.save(UserInfo.userId, group);
			(group.userid == UserInfo.userId ? owned : joined).add(group);
		}
		owned.addAll(joined);
		return owned;
	}

	@Override
	protected void onPostExecute(List<GroupBean> result) {
		activity.hideLoading();
		if (result == null || activity.isFinishing()) {
			return;
		}
		activity.groups.clear();
		activity.groups.addAll(result);
		activity.groupAdapter.notifyDataSetChanged();
		activity.updateEmptyState();
	}
}
