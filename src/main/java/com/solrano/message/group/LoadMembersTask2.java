package com.solrano.message.group;

import android.os.AsyncTask;

import com.solrano.message.group.bean.GroupMemUserBean;
import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads ManageGroupAct's members: from the server (which stores them in GroupUserDao), then from
 * the store, so a failed request shows the stored ones. The owner goes to the host card, the
 * others into the list, keeping their checks.
 */
class LoadMembersTask2 extends AsyncTask<Integer, Void, List<GroupUserBean>> {
	final ManageGroupAct activity;

	LoadMembersTask2(ManageGroupAct activity) {
		this.activity = activity;
	}

	@Override
	protected List<GroupUserBean> doInBackground(Integer... params) {
		GroupApi.fetchGroupUsers(activity.groupId, activity.context);
		return new GroupUserDao(activity.context).getGroupUsers(activity.groupId);
	}

	@Override
	protected void onPostExecute(List<GroupUserBean> result) {
		show(activity, result);
	}

	/** Puts users into the activity's list (the owner into the host card), keeping the checks. */
	static void show(ManageGroupAct activity, List<GroupUserBean> users) {
		if (users == null) {
			return;
		}
		List<GroupMemUserBean> l = new ArrayList<GroupMemUserBean>();
		for (GroupUserBean u : users) {
			if (u.isadmin == 1) {
				activity.showHostCard(u);
			} else {
				l.add(new GroupMemUserBean(u, activity.isMemberChecked(u.userid)));
			}
		}
		activity.members.clear();
		activity.members.addAll(l);
		activity.memberAdapter.notifyDataSetChanged();
	}
}
