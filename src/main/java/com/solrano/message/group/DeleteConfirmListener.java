/*
 * Joins the checked members' user ids on the click thread and calls
 * GroupService.deleteGroupMembers on a new thread. Back on the UI thread it shows a tip and
 * reloads the members, whether or not the delete worked.
 */
package com.solrano.message.group;

import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.group.bean.GroupMemUserBean;
import com.solrano.message.lexunframemessageback.GroupService;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

/**
 * The yes button of ManageGroupAct's delete question: removes the checked members on the server
 * (GroupService.deleteGroupMembers), shows the answer's msg and reloads the members (FetchMembersTask).
 */
class DeleteConfirmListener implements View.OnClickListener {
	final ManageGroupAct activity;

	DeleteConfirmListener(ManageGroupAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Checked members 12 and 40 give "12,40"; with nothing checked, an empty string is sent.
		StringBuilder ids = new StringBuilder();
		for (GroupMemUserBean bean : activity.members) {
			if (bean.isCheck) {
				ids.append(ids.length() == 0 ? "" : ",").append(bean.GroupUserBean.userid);
			}
		}
		final String userIds = ids.toString();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BaseJsonBean bean = GroupService.deleteGroupMembers(activity.groupId, userIds, activity.context);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null answer shows the failed label; otherwise the server's msg is
						// shown, success or not.
						String msg = bean == null ? activity.getString(Strings.groups_text_delete_failed_label) : bean.msg;
						InputMethodUtil.showTip(activity, 0.7f, 2000L, Drawable2.messager_ico120_happy, msg);
						activity.fetchMembersFromServer();
					}
				});
			}
		}).start();
	}
}
