/*
 * Caches group members in a table it creates on demand, keyed by group and user. saveGroupUsers
 * swaps a group's whole member list in one transaction, while setRecSetting and removeGroupUser
 * change single rows; getGroupUsers and getGroupUser read rows back through read(). Every public
 * method goes through db(), so the table exists before any statement runs.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.lexunframemessageback.bean.GroupUserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员的本地缓存（消息库中的 group_user 表，用到时建立）：每群的成员，群主在前。
 */
public class GroupUserDao {
	static final String T_GROUP_USER = "group_user";
	private final Context context;

	public GroupUserDao(Context context) {
		this.context = context;
	}

	private SQLiteDatabase db() {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// IF NOT EXISTS keeps repeat calls harmless, and the (groupid, userid) key lets a user
		// appear at most once per group.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_GROUP_USER + " (groupid INTEGER, userid INTEGER,"
				+ " nick TEXT, gnick TEXT, userface TEXT, isadmin INTEGER, rec_setting INTEGER,"
				+ " PRIMARY KEY (groupid, userid))");
		return db;
	}

	/** 以 users 替换群 groupId 的成员 */
	public void saveGroupUsers(int groupId, List<GroupUserBean> users) {
		SQLiteDatabase db = db();
		db.beginTransaction();
		try {
			// Clearing the old list first makes members absent from users disappear; the delete
			// and the inserts commit together.
			db.delete(T_GROUP_USER, "groupid = ?", MessageDbHelper.args(groupId));
			for (GroupUserBean u : users) {
				ContentValues values = new ContentValues();
				values.put("groupid", groupId);
				values.put("userid", u.userid);
				values.put("nick", u.nick);
				values.put("gnick", u.gnick);
				values.put("userface", u.userface);
				values.put("isadmin", u.isadmin);
				values.put("rec_setting", u.rec_setting);
				// If users holds the same userid twice, replace-on-conflict keeps the later entry.
				db.insertWithOnConflict(T_GROUP_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 记下 userId 在群 groupId 中的消息提示设置 */
	public void setRecSetting(int groupId, int userId, int recSetting) {
		ContentValues values = new ContentValues();
		values.put("rec_setting", recSetting);
		// Only an existing row changes; for a user not in the cached list nothing is written and
		// no row is created.
		db().update(T_GROUP_USER, values, "groupid = ? AND userid = ?", MessageDbHelper.args(groupId, userId));
	}

	/** 从群 groupId 的成员中删去 userId */
	public void removeGroupUser(int groupId, int userId) {
		db().delete(T_GROUP_USER, "groupid = ? AND userid = ?", MessageDbHelper.args(groupId, userId));
	}

	/** 群 groupId 的成员，群主在前 */
	public List<GroupUserBean> getGroupUsers(int groupId) {
		// Rows with a larger isadmin come first, and rowid then keeps the order in which they were
		// saved.
		return read(db().query(T_GROUP_USER, null, "groupid = ?", MessageDbHelper.args(groupId),
				null, null, "isadmin DESC, rowid"));
	}

	/** 群 groupId 中的 userId；不在时为 null */
	public GroupUserBean getGroupUser(int groupId, int userId) {
		List<GroupUserBean> list = read(db().query(T_GROUP_USER, null, "groupid = ? AND userid = ?",
				MessageDbHelper.args(groupId, userId), null, null, null));
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Reads by column name because the callers pass a null projection. groupid is not copied into
	 * the bean, and the cursor is closed here.
	 */
	private static List<GroupUserBean> read(Cursor c) {
		List<GroupUserBean> list = new ArrayList<GroupUserBean>();
		try {
			while (c.moveToNext()) {
				GroupUserBean u = new GroupUserBean();
				u.userid = c.getInt(c.getColumnIndexOrThrow("userid"));
				u.nick = c.getString(c.getColumnIndexOrThrow("nick"));
				u.gnick = c.getString(c.getColumnIndexOrThrow("gnick"));
				u.userface = c.getString(c.getColumnIndexOrThrow("userface"));
				u.isadmin = c.getInt(c.getColumnIndexOrThrow("isadmin"));
				u.rec_setting = c.getInt(c.getColumnIndexOrThrow("rec_setting"));
				list.add(u);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
