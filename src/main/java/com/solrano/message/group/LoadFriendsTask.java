package com.solrano.message.group;

import android.os.AsyncTask;

import com.solrano.message.friendlib.bean.UserBean;

import java.util.List;

/**
 * Loads the stored friends (type 1) of the signed-in user for the create-group screen and shows them
 * under their letters (CreateGroupFriendAdapter); friends with the "*" sortkey stay out.
 */
class LoadFriendsTask extends AsyncTask<Void, Void, List<UserBean>> {
	final CreateGroupChatAct activity;

	LoadFriendsTask(CreateGroupChatAct activity) {
		this.activity = activity;
	}

	@Override
	protected List<UserBean> doInBackground(Void... params) {
		return activity.filterFriends(activity.friendDao.queryFriends(activity.userId, 1));
	}

	@Override
	protected void onPostExecute(List<UserBean> result) {
		activity.friends.clear();
		if (result != null) {
			activity.friends.addAll(result);
		}
		activity.contactAdapter = new CreateGroupFriendAdapter(activity);
		activity.friendListView.setAdapter(activity.contactAdapter);
	}
}
