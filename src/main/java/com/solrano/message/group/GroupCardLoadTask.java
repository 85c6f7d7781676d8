/*
 * Loads a group and its members for a group card screen and fills the host's views with them. In
 * the background, loadGroupData takes the data from GroupApi when the network is up and from the
 * local GroupBeanStore and GroupUserDao otherwise, keeping the results in this task's fields. On
 * the UI thread, showResult shows the main view, group card, member grid and chat button only when
 * both group and users were obtained, and shows the empty view otherwise. onPreExecute hides the
 * chat button until then.
 */
package com.solrano.message.group;

import android.os.AsyncTask;
import android.view.View;

import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.lexunframemessageback.bean.GroupUserJsonBean;

import java.util.List;

public class GroupCardLoadTask extends
		AsyncTask<Integer, String, Integer> {

	final GroupCardHostAct host;

	public GroupCardLoadTask(GroupCardHostAct host) {
		this.host = host;
	}

	private GroupBean group = null;

	private List<GroupUserBean> users = null;

	protected Integer loadGroupData(Integer... params) {
		if (MessageUtils.isNetworkAvailable(host.context)) {

			GroupUserJsonBean bean = GroupApi.fetchGroupUsers(host.groupId, host.context);
			// A null response leaves both fields null, which showResult treats as failure.
			if (bean != null) {
				this.group = bean.group;
				this.users = bean.userlist;
			}
		} else {
			GroupBeanStore store = new GroupBeanStore(GroupCardLoadTask.this.host.context);
			this.group = store.getGroup(host.groupId);
			GroupUserDao usersDao = new GroupUserDao(host.context);
			this.users = usersDao.getGroupUsers(host.groupId);
		}
		// Always 0; success is judged from the group and users fields, not from this value.
		return 0;
	}

	protected void showResult(Integer result) {
		super.onPostExecute(result);
		if (GroupCardLoadTask.this.group != null && GroupCardLoadTask.this.users != null) {
			host.emptyView.setVisibility(View.GONE);
			host.mainView.setVisibility(View.VISIBLE);

			if (GroupCardLoadTask.this.group != null) {
				host.group = GroupCardLoadTask.this.group;
				host.groupCardView.setGroup(host.group);
			}

			if (GroupCardLoadTask.this.users != null) {
				// Refilled in place rather than replaced, so anything holding host.members keeps
				// seeing the same list object.
				host.members.clear();
				host.members.addAll(GroupCardLoadTask.this.users);
				host.membersGrid.setAdapter(host.memberAdapter);
				host.memberAdapter.notifyDataSetChanged();
			}

			// Both calls read host.group and host.members, so they must run after the assignments
			// above.
			host.showEntryType(host.group);
			host.showAdminRecSetting(host.members);

			host.groupCardView.setGroup(host.group);
			host.gotoChatBtn.setVisibility(View.VISIBLE);
		} else {
			host.emptyView.setVisibility(View.VISIBLE);
			host.mainView.setVisibility(View.GONE);
			host.gotoChatBtn.setVisibility(View.GONE);
		}
	}

	@Override
	protected Integer doInBackground(Integer... params) {
		return this.loadGroupData(params);
	}

	@Override
	protected void onPostExecute(Integer result) {
		this.showResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		host.gotoChatBtn.setVisibility(View.GONE);
	}
}
