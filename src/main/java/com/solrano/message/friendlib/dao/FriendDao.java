/*
 * Each call counts rows for the same (userId, friUserId) pair in up to two tables, the blacklist
 * table first and then the friend table.
 */
package com.solrano.message.friendlib.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.lexunframemessageback.dao.MessageDbHelper;

/**
 * 好友关系的查询：在黑名单中为 2，是好友为 1，都不是为 0。
 */
public class FriendDao {
	/** 没有关系 */
	public static final int TYPE_NONE = 0;
	/** 好友 */
	public static final int TYPE_FRIEND = 1;
	/** 已拉黑 */
	public static final int TYPE_BLACK = 2;

	private final Context context;

	public FriendDao(Context context) {
		this.context = context;
	}

	/** userId 与 friUserId 的关系：TYPE_BLACK、TYPE_FRIEND 或 TYPE_NONE */
	public int getFriendType(int userId, int friUserId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		String[] args = MessageDbHelper.args(userId, friUserId);
		// The blacklist is checked first, so a pair found in both tables reads as TYPE_BLACK.
		if (MessageDbHelper.queryInt(db, "SELECT COUNT(*) FROM " + MessageDbHelper.T_BLACK_USER
				+ " WHERE userid = ? AND blackuserid = ?", args) > 0) {
			return TYPE_BLACK;
		}
		if (MessageDbHelper.queryInt(db, "SELECT COUNT(*) FROM " + MessageDbHelper.T_FRIEND
				+ " WHERE userid = ? AND friuserid = ?", args) > 0) {
			return TYPE_FRIEND;
		}
		// Also the answer for an id found in neither table, such as a user never synced.
		return TYPE_NONE;
	}
}
