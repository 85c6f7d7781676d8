/*
 * Reads the stored members on a background thread and keeps the matching ones. It then passes them
 * to LoadMembersTask2.show, which puts the owner in the host card and the rest in the list with
 * their checks kept.
 */
package com.solrano.message.group;

import android.os.AsyncTask;

import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Filters ManageGroupAct's members (from GroupUserDao) to those whose group nick, nick or userid
 * holds the text; an empty text shows them all.
 */
class SearchMembersTask extends AsyncTask<Integer, Void, List<GroupUserBean>> {
	final ManageGroupAct activity;

	final String text;

	SearchMembersTask(ManageGroupAct activity, String text) {
		this.activity = activity;
		this.text = text == null ? "" : text.trim();
	}

	@Override
	protected List<GroupUserBean> doInBackground(Integer... params) {
		List<GroupUserBean> found = new ArrayList<GroupUserBean>();
		for (GroupUserBean u : new GroupUserDao(activity.context).getGroupUsers(activity.groupId)) {
			// The owner (isadmin 1) always passes, so the host card stays filled whatever the
			// text. The userid matches by substring, so "12" keeps userid 4123.
			if (u.isadmin == 1 || text.length() == 0 || contains(u.gnick) || contains(u.nick)
					|| String.valueOf(u.userid).contains(text)) {
				found.add(u);
			}
		}
		return found;
	}

	private boolean contains(String s) {
		return s != null && s.contains(text);
	}

	@Override
	protected void onPostExecute(List<GroupUserBean> result) {
		LoadMembersTask2.show(activity, result);
	}
}
