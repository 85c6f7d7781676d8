/*
 * Deletes every checked friend in one server call and refreshes the list. The first task parameter
 * must be 1 for anything to happen. The background step builds two comma-separated lists from the
 * checked rows, one of friuserid and one of itemno in the same order, and passes both with
 * activity.scrollPosition to friendStore.deleteFriends. The main-thread step shows a toast and
 * leaves edit mode, but only when a response was received.
 */
package com.solrano.message.friend.activity;

import android.os.AsyncTask;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.pagebean.DelFriendPageBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

class DeleteFriendTask extends AsyncTask<Integer, Integer, Integer> {
	final FriendListActivity activity;

	FriendBean currentFriend;
	DelFriendPageBean resultPage;

	DeleteFriendTask(FriendListActivity activity) {
		this.activity = activity;
	}

	protected Integer deleteInBackground(Integer... params) {
		// These checks run once for the whole task, not per row; failing any of them leaves
		// resultPage null.
		if ((activity.currentUserId == 0) || (activity.friendDataLoader == null) || (params == null)
				|| (params.length <= 0)) {
			return null;
		}
		boolean canDelete = false;
		if (params[0] == 1) {
			canDelete = true;
		}
		if (canDelete) {
			StringBuilder sb = new StringBuilder();
			StringBuilder sb2 = new StringBuilder();
			// num counts the added rows so that only the first value skips the comma; checked
			// friends with ids 12 and 34 and itemno 5 and 9 give "12,34" and "5,9".
			int num = 0;
			for (int i = 0; i < activity.checkedList.size(); i++) {
				if (activity.checkedList.get(i)) {
					currentFriend = (FriendBean) activity.friendList.get(i);
					if (currentFriend != null) {
						num++;
						if (num == 1) {
							sb.append(currentFriend.friuserid);
							sb2.append(currentFriend.itemno);
						} else {
							sb.append("," + currentFriend.friuserid);
							sb2.append("," + currentFriend.itemno);
						}
					}
				}

			}

			String ids = sb.toString().trim();
			String idnos = sb2.toString().trim();
			// Both lists grow together, so they are either both empty or both filled.
			if (!"".equals(ids) && !"".equals(idnos)) {
				resultPage = activity.friendStore.deleteFriends(activity.currentUserId, idnos,
						ids, activity.scrollPosition);
				if ((resultPage != null) && (resultPage.errortype == 0)) {
					// Reloaded on the background thread; the adapter sees the new list after
					// notifyDataSetChanged in onResult.
					activity.friendList = activity.friendDataLoader.loadFriends(activity.currentUserId);
				}
			}

		}

		return null;
	}

	protected void onResult(Integer result) {
		super.onPostExecute(result);

		MessageUtils.dismissProgressDialog();

		// Without a response, as when params[0] is not 1, edit mode and the checked rows are kept.
		if (resultPage != null) {
			if (resultPage.errortype == 0) {
				String msg = "";
				if ((resultPage.msg == null) || ("".equals(resultPage.msg.trim()))) {
					msg = activity.getString(Strings.friend_black_dialog_delete_success);
				} else {
					msg = resultPage.msg;
				}
				InputMethodUtil.showIconToast(activity.context, 0.7F, 2000L,
						Drawable2.messager_ico120_happy, msg);

			} else {
				String msg = "";
				if ((resultPage.msg == null) || ("".equals(resultPage.msg.trim()))) {
					msg = activity.getString(Strings.friend_black_dialog_delete_fail);
				} else {
					msg = resultPage.msg;
				}
				InputMethodUtil.showIconToast(activity.context, 0.7F, 2000L,
						Drawable2.messager_ico120_sad, msg);

			}
			activity.friendAdapter.clearChecked();
			activity.friendAdapter.setEditMode(false);
			activity.friendAdapter.notifyDataSetChanged();

			activity.chooseCancelAllLayout.startAnimation(activity.outToTopAnimation);
			activity.bottomLayout.startAnimation(activity.outToBottomAnimation);
		}
	}

	@Override
	protected Integer doInBackground(Integer... arg0) {
		return deleteInBackground(arg0);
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
