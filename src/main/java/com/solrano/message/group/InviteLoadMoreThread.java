package com.solrano.message.group;

import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.pagebean.FriendListPageBean;
import com.solrano.message.friendlib.pagebean.FriendSearchPageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the invite screen's next page off the UI thread: the users the keyword finds, or without
 * one the account's friends; the page goes to the screen's InviteHandler (1 with the users, 2 with
 * the error, 3 when there is nothing more).
 */
class InviteLoadMoreThread implements Runnable {
	final InviteGroupAct activity;

	InviteLoadMoreThread(InviteGroupAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.hasMore) {
			activity.handler.sendEmptyMessage(3);
			return;
		}
		load(activity);
	}

	/** Loads page pageIndex of the keyword's users or of the friends. */
	static void load(InviteGroupAct activity) {
		activity.isLoading = true;
		String key = activity.keyword == null ? "" : activity.keyword.trim();
		int page = activity.pageIndex;
		List<UserBean> users = new ArrayList<UserBean>();
		int total;
		if (key.length() > 0) {
			FriendSearchPageBean bean = activity.friendLoader.searchUsers(key, page, activity.pageSize);
			if (bean.errortype > 0) {
				activity.handler.obtainMessage(2, bean.msg).sendToTarget();
				return;
			}
			if (bean.alist != null) {
				users.addAll(bean.alist);
			}
			total = bean.total;
		} else {
			FriendListPageBean bean = activity.friendLoader.loadFriends(activity.currentUserId, page,
					activity.pageSize);
			if (bean.errortype > 0) {
				activity.handler.obtainMessage(2, bean.msg).sendToTarget();
				return;
			}
			if (bean.alist != null) {
				users.addAll(bean.alist);
			}
			total = bean.total;
		}
		activity.handler.obtainMessage(1, total, page, new Object[] { key, users }).sendToTarget();
	}
}
