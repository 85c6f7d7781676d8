/*
 * Keeps one account's friend rows and their item rows (number, sort key, note) in the message
 * database, getting the database from the shared MessageDbHelper instance on each call, so no
 * state is held beyond the Context. Writes replace a clashing row instead of adding a second one,
 * and deletes match on the userid and friuserid pair. Reading friends is handed to
 * FriendDataLoader, so this class and the friend list share one order and one blacklist filter.
 * Blacklisted users are read from T_BLACK_USER into the same UserBean shape.
 */
package com.solrano.message.friendlib.dao;

import android.content.ContentValues;
import android.content.Context;

import com.solrano.message.friendlib.data.FriendDataLoader;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.lexunframemessageback.dao.MessageDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友表的读写：user.userid 的好友 user.friuserid。按关系类型查询时与 FriendDao.getFriendType 一致：
 * 在黑名单中的用户算作类型 2，不算好友。
 */
public class FriendDataManager {
	private final Context context;

	public FriendDataManager(Context context) {
		this.context = context;
	}

	/** 保存（替换）一个好友 */
	public void saveFriend(UserBean user) {
		ContentValues values = new ContentValues();
		values.put("userid", user.userid);
		values.put("friuserid", user.friuserid);
		values.put("frinick", user.frinick);
		values.put("img", user.img);
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// CONFLICT_REPLACE drops any row that breaks a uniqueness rule of T_FRIEND before
		// inserting, so saving the same friend again leaves one row with the newer nick and image.
		db.insertWithOnConflict(MessageDbHelper.T_FRIEND, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 删除 userId 与 friUserId 的好友关系，返回删除的行数 */
	public int deleteFriend(int userId, int friUserId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// Returns 0 when the pair was not stored.
		return db.delete(MessageDbHelper.T_FRIEND, "userid = ? AND friuserid = ?",
				MessageDbHelper.args(userId, friUserId));
	}

	/** userId 的好友（不含已拉黑的） */
	public List<UserBean> getFriends(int userId) {
		return queryFriends(userId, FriendDao.TYPE_FRIEND);
	}

	/** userId 的关系类型为 type 的用户：1 好友（不含已拉黑的），2 黑名单；其他类型为空表 */
	public List<UserBean> queryFriends(int userId, int type) {
		if (type == FriendDao.TYPE_FRIEND) {
			// The friend type returns FriendBeans joined with their item rows and sorted by sort
			// key, so callers such as FetchRunnable get richer beans than the blacklist branch
			// builds.
			return new FriendDataLoader(context).loadFriends(userId);
		}
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		Cursor cursor;
		if (type == FriendDao.TYPE_FRIEND) {
			cursor = db.rawQuery("SELECT userid, friuserid, frinick, img FROM " + MessageDbHelper.T_FRIEND
					+ " WHERE userid = ? AND friuserid NOT IN (SELECT blackuserid FROM " + MessageDbHelper.T_BLACK_USER
					+ " WHERE userid = ?) ORDER BY rowid", MessageDbHelper.args(userId, userId));
		} else if (type == FriendDao.TYPE_BLACK) {
			// Blacklist columns land in the friend fields: blackuserid in friuserid, blacknick in
			// frinick and userface in img, so one row reader serves both tables.
			cursor = db.rawQuery("SELECT userid, blackuserid, blacknick, userface FROM " + MessageDbHelper.T_BLACK_USER
					+ " WHERE userid = ? ORDER BY rowid", MessageDbHelper.args(userId));
		} else {
			// Any other type, such as 0, gives an empty list without touching the database.
			return new ArrayList<UserBean>();
		}
		List<UserBean> list = new ArrayList<UserBean>();
		try {
			while (cursor.moveToNext()) {
				UserBean user = new UserBean();
				user.userid = cursor.getInt(0);
				user.friuserid = cursor.getInt(1);
				user.frinick = cursor.getString(2);
				user.img = cursor.getString(3);
				list.add(user);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 保存（替换）好友关系的编号、排序键与备注名 */
	public void saveItem(FriendBean friend) {
		ContentValues values = new ContentValues();
		values.put("userid", friend.userid);
		values.put("friuserid", friend.friuserid);
		values.put("itemno", friend.itemno);
		values.put("sortkey", friend.sortkey);
		values.put("memonick", friend.memonick);
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// Uses the same replace rule on T_FRIEND_ITEM, which FriendDataLoader joins on userid and
		// friuserid to fill itemno, sortkey and memonick.
		db.insertWithOnConflict(MessageDbHelper.T_FRIEND_ITEM, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 好友状态：0 为不再是好友（从好友表删去），其他不变 */
	public void updateFriendState(int userId, int friUserId, int state) {
		// A nonzero state leaves both tables untouched. State 0 removes only the T_FRIEND row, and
		// the loader starts from T_FRIEND, so the item row is no longer read back.
		if (state == 0) {
			deleteFriend(userId, friUserId);
		}
	}
}
