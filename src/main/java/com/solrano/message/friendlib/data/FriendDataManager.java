package com.solrano.message.friendlib.data;

import android.content.Context;

import com.solrano.message.friendlib.bean.UserBean;

import java.util.List;

/**
 * The stored friends as the pickers read them: userId's friends (not blacklisted) as FriendBeans
 * with their sortkey and note, in letter order (FriendDataLoader's query).
 */
public class FriendDataManager {
	private final FriendDataLoader loader;

	public FriendDataManager(Context context) {
		loader = new FriendDataLoader(context);
	}

	public List<UserBean> getFriends(int userId) {
		return loader.loadFriends(userId);
	}
}
