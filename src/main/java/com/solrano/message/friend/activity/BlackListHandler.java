/*
 * Applies the results of background black-list work on the main thread, switching on msg.what.
 * Codes 161 and 17 refill the adapter from activity.loadedUsers and toggle the list and empty
 * views. Code 15 reports a successful removal and reloads the list on a new thread, and 16 reports
 * a failed one.
 */
package com.solrano.message.friend.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

class BlackListHandler extends Handler {

	final FriendBlackListActivity activity;

	BlackListHandler(FriendBlackListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Dismissed first, on every message, so the dialog opened before the background work
		// closes even for codes not handled below.
		MessageUtils.dismissProgressDialog();
		if ((activity.blackListLayout == null) || (msg == null)) {
			return;
		}
		switch (msg.what) {
		case 161:
			if (activity.blackListAdapter != null) {
				// Visibility is chosen from loadedUsers before setData copies it into
				// blackUserList.
				if ((activity.loadedUsers == null) || (activity.loadedUsers.size() <= 0)) {
					activity.blackListLayout.setVisibility(View.GONE);
					activity.emptyLayout.setVisibility(View.VISIBLE);
				} else {
					activity.blackListLayout.setVisibility(View.VISIBLE);
					activity.emptyLayout.setVisibility(View.GONE);
				}
				activity.blackListAdapter.setData(activity.loadedUsers);
			}
			break;
		case 15:
			if (activity.result == null || activity.blackListAdapter == null) {
				break;
			}
			// loadRunnable runs off the main thread, so the toast below shows without waiting for
			// it.
			new Thread(activity.loadRunnable).start();
			String successMsg;
			if ("".equals(activity.result.msg.trim())) {
				successMsg = activity.getString(Strings.friend_black_dialog_delete_success);
			} else {
				successMsg = activity.result.msg;
			}
			InputMethodUtil.showIconToast(activity.context, 0.7F, 2000L, Drawable2.messager_ico120_happy, successMsg);
			break;
		case 16:
			if (activity.result == null) {
				break;
			}
			String failMsg;
			if ("".equals(activity.result.msg.trim())) {
				failMsg = activity.getString(Strings.friend_black_dialog_delete_fail);
			} else {
				failMsg = activity.result.msg;
			}
			InputMethodUtil.showIconToast(activity.context, 0.7F, 2000L, Drawable2.messager_ico120_sad, failMsg);

			break;
		case 17:
			// Unlike 161, the views here are chosen after the copy, from blackUserList.
			activity.blackListAdapter.setData(activity.loadedUsers);

			if ((activity.blackUserList != null) && (activity.blackUserList.size() > 0)) {
				activity.blackListView.setVisibility(View.VISIBLE);
				activity.emptyView.setVisibility(View.GONE);
			} else {
				activity.blackListView.setVisibility(View.GONE);
				activity.emptyView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}
}
