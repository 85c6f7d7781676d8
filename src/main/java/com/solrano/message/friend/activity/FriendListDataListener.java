/*
 * Handles only the fetch-finished message on the main looper. It clears the request flag and every
 * loading indicator, toasts a non-blank server error, then redraws the picker from the stored
 * friends, so a failed fetch still leaves the cached list on screen.
 */
package com.solrano.message.friend.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.pagebean.FriendListPageBean;
import com.solrano.sjgsparts.Drawable2;

/**
 * The server's answer to the friend picker's refresh (LoadFriendsTask.FETCHED): the loading ends,
 * an error shows its msg, and the stored friends are shown again.
 */
class FriendListDataListener extends Handler {
	final FriendListActivityNew activity;

	FriendListDataListener(FriendListActivityNew activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != LoadFriendsTask.FETCHED) {
			return;
		}
		// Cleared before show runs, so an empty list can now bring up the no-friends layout.
		activity.dataRequested = false;
		activity.progressLayout.setVisibility(android.view.View.GONE);
		activity.loadingAnimation.stop();
		activity.pullToRefreshListView.onRefreshComplete();
		FriendListPageBean page = (FriendListPageBean) msg.obj;
		// A null page, which LoadFriendsTask sends when offline, or a blank msg shows no toast.
		if (page != null && page.errortype != 0 && page.msg != null && page.msg.trim().length() > 0) {
			InputMethodUtil.showToast(activity.context, 0.7F, 2000L, Drawable2.messager_ico120_sad, page.msg);
		}
		activity.friendListListener.show(activity.friendDataManager.getFriends(FriendListActivityNew.currentUserId));
	}
}
