/*
 * Runs on a worker thread for FriendListFetcher and mirrors the server's friend list into local
 * storage. Pages are fetched in turn, each friend is saved as both a friend row and an item row,
 * and the friend ids are gathered in a set. Only if the last answer had no error are stored
 * friends missing from that set deleted, the blacklist synced and the update posted. The last page
 * bean goes to the fetcher's handler whenever there is one.
 */
package com.solrano.message.friendlib.manager;

import com.solrano.common.user.UserInfo;
import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.dao.FriendDataManager;
import com.solrano.message.friendlib.pagebean.FriendListPageBean;
import com.solrano.message.lexunframeservice.control.ServiceController;

import java.util.HashSet;
import java.util.Set;

/**
 * FriendListFetcher 的同步（后台线程）：登录帐号的好友一页页取回存入 FriendDataManager（服务器上已没有的
 * 删去），再同步黑名单，然后发出好友数据已更新的通知（ServiceController.post(7)）。最后一页的回应
 * （FriendListPageBean，出错时带 errortype 与 msg）作为 what 为 pageMode 的消息交给 handler。
 */
class FetchRunnable implements Runnable {
	private static final int PAGE_SIZE = 50;

	private final FriendListFetcher fetcher;

	FetchRunnable(FriendListFetcher fetcher) {
		this.fetcher = fetcher;
	}

	@Override
	public void run() {
		int userId = UserInfo.userId;
		FriendDataManager friends = new FriendDataManager(fetcher.context);
		// Keeps ids rather than a count, so a friend repeated across pages counts once toward
		// total.
		Set<Integer> fetched = new HashSet<Integer>();
		FriendListPageBean page;
		int p = 1;
		while (true) {
			page = fetcher.fetchFriendList(userId, p, PAGE_SIZE);
			// Stops on an error, a missing list or an empty page. With errortype 0 and an empty
			// first page, the set stays empty and every stored, non-blacklisted friend is deleted
			// below.
			if (page.errortype != 0 || page.alist == null || page.alist.isEmpty()) {
				break;
			}
			for (UserBean user : page.alist) {
				friends.saveFriend(user);
				friends.saveItem((FriendBean) user);
				fetched.add(user.friuserid);
			}
			// With total 120 and PAGE_SIZE 50, pages 1, 2 and 3 are read (50, 100 and 120 ids);
			// total 0 stops after the first page.
			if (fetched.size() >= page.total) {
				break;
			}
			p++;
		}
		if (page.errortype == 0) {
			// getFriends leaves out blacklisted users, so a stored friend who is now blacklisted
			// is not deleted here even when the server no longer lists them.
			for (UserBean user : friends.getFriends(userId)) {
				if (!fetched.contains(user.friuserid)) {
					friends.deleteFriend(userId, user.friuserid);
				}
			}
			fetcher.syncBlackList(userId);
			ServiceController.getInstance().setContext(fetcher.context);
			ServiceController.getInstance().post(ServiceController.FRIEND_DATA_LOADED, "");
		}
		if (fetcher.handler != null) {
			fetcher.handler.sendMessage(fetcher.handler.obtainMessage(fetcher.pageMode, page));
		}
	}
}
