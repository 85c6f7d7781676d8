/*
 * Blacklists every checked friend in one server call, then mirrors the change locally and
 * refreshes the friend list. The background step builds a comma-separated id string from the rows
 * whose checkedList flag is set and sends it. On success it records each id through MessageDao2
 * and reloads activity.friendList. The main-thread step shows a toast and leaves edit mode.
 * resultPage is written in the background and read in onResult, which relies on AsyncTask running
 * onPostExecute only after doInBackground has finished.
 */
package com.solrano.message.friend.activity;

import android.os.AsyncTask;

import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.pagebean.BlackPageBean;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

import java.util.ArrayList;
import java.util.List;

class AddBlackTask extends AsyncTask<Integer, Integer, Integer> {

	final FriendListActivity activity;

	FriendBean currentFriend;
	MessageDao2 blackDao;
	/**
	 * Ids of the friends sent to the server, kept so each can be stored locally once the call
	 * succeeds.
	 */
	List<Integer> selectedIds;
	BlackPageBean resultPage;

	AddBlackTask(FriendListActivity activity) {
		this.activity = activity;
		blackDao = new MessageDao2(activity.context);
		selectedIds = new ArrayList<Integer>();
	}

	protected Integer addBlackInBackground(Integer... params) {
		String ids = "";
		StringBuilder sb = new StringBuilder();
		int num = 0;
		// checkedList and friendList share indexes, so flag i refers to friendList entry i.
		for (int i = 0; i < activity.checkedList.size(); i++) {
			if (activity.checkedList.get(i)) {
				currentFriend = (FriendBean) activity.friendList.get(i);
				if ((currentFriend != null) && (activity.currentUserId != 0)
						&& (activity.friendDataLoader != null)) {
					selectedIds.add(currentFriend.friuserid);
					num++;

					// Only the first id is written without a leading comma; checked ids 12 and 34
					// give "12,34".
					if (num == 1) {
						sb.append(currentFriend.friuserid);
					} else {
						sb.append("," + currentFriend.friuserid);
					}

				}
			}
		}

		ids = sb.toString().trim();
		// With nothing checked the string stays empty, no request is made and resultPage stays
		// null.
		if (!"".equals(ids)) {
			resultPage = activity.friendActionHelper.addBlack(activity.currentUserId, ids);
			if ((resultPage != null) && (resultPage.errortype == 0)) {
				for (int j = 0; j < selectedIds.size(); j++) {
					blackDao.addBlackUser(activity.currentUserId, selectedIds.get(j), 0);
				}
				// Reloading here keeps the loading work off the main thread; the adapter is
				// redrawn later in onResult.
				activity.friendList = activity.friendDataLoader.loadFriends(activity.currentUserId);
			}
		}

		return null;
	}

	protected void onResult(Integer result) {
		super.onPostExecute(result);

		MessageUtils.dismissProgressDialog();
		// A blank server message falls back to the bundled success or failure text.
		if ((resultPage != null) && (resultPage.errortype == 0)) {
			String msg = "";
			if ((resultPage.msg == null) || ("".equals(resultPage.msg.trim()))) {
				msg = activity.getString(Strings.friend_black_dialog_add_success);
			} else {
				msg = resultPage.msg;
			}
			InputMethodUtil.showIconToast(activity.context, 0.7F, 2000L,
					Drawable2.messager_ico120_happy, msg);
		} else if (resultPage != null) {
			String msg = "";
			if ((resultPage.msg == null) || ("".equals(resultPage.msg.trim()))) {
				msg = activity.getString(Strings.friend_black_dialog_add_fail);
			} else {
				msg = resultPage.msg;
			}
			InputMethodUtil.showIconToast(activity.context, 0.7F, 2000L,
					Drawable2.messager_ico120_sad, msg);
		}

		// Edit mode is left even when resultPage is null, in which case no toast is shown.
		activity.friendAdapter.clearChecked();
		activity.friendAdapter.setEditMode(false);
		activity.friendAdapter.notifyDataSetChanged();

		activity.chooseCancelAllLayout.startAnimation(activity.outToTopAnimation);
		activity.bottomLayout.startAnimation(activity.outToBottomAnimation);
	}

	@Override
	protected Integer doInBackground(Integer... arg0) {
		return addBlackInBackground(arg0);
	}

	@Override
	protected void onPostExecute(Integer result) {
		onResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		MessageUtils.showProgressDialog(activity.context, activity.getString(Strings.friend_downdload_data));
	}

}
