/*
 * Builds a new FriendDao on every call and returns its getFriendType result unchanged, so the
 * relation codes are whatever FriendDao defines.
 */
package com.solrano.message.friendlib.db;

import android.content.Context;

import com.solrano.message.friendlib.dao.FriendDao;

/**
 * 两个用户的关系，读好友表与黑名单（FriendDao）：0 没有关系，1 好友，2 已拉黑。
 */
public class FriendRelationStore {
	private final Context context;

	public FriendRelationStore(Context context) {
		this.context = context;
	}

	/** userId 对 otherId 的关系 */
	public int getRelation(int userId, int otherId) {
		return new FriendDao(context).getFriendType(userId, otherId);
	}
}
