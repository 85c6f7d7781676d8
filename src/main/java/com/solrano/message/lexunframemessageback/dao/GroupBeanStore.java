/*
 * Caches group profiles in one table and, in another, a link from a user to each group they belong
 * to. save writes both rows in a single transaction. Reads either look up a profile by group id or
 * join the link table to the profile table to list a user's groups. Counting, membership checks
 * and removal touch only the link table, so a removed user's group profile stays cached.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.lexunframemessageback.bean.GroupBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群的本地缓存：群资料（每群一行）与各用户所在的群。
 */
public class GroupBeanStore {
	private final Context context;

	public GroupBeanStore(Context context) {
		this.context = context;
	}

	/** 保存（替换）群资料，并记下 userId 在这个群中 */
	public void save(int userId, GroupBean group) {
		ContentValues values = new ContentValues();
		values.put("groupid", group.groupid);
		values.put("groupname", group.groupname);
		values.put("groupicon", group.groupicon);
		values.put("notice", group.notice);
		values.put("usercount", group.usercount);
		values.put("entertype", group.entertype);
		values.put("userid", group.userid);
		// The link row pairs the user passed in with the group; group.userid on the profile row is
		// a separate value that getGroupsByUser compares when sorting.
		ContentValues holder = new ContentValues();
		holder.put("userid", userId);
		holder.put("groupid", group.groupid);
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// Both inserts share one transaction, so a failure in either leaves neither written;
		// endTransaction in finally commits only after setTransactionSuccessful.
		db.beginTransaction();
		try {
			db.insertWithOnConflict(MessageDbHelper.T_GROUP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			db.insertWithOnConflict(MessageDbHelper.T_GROUP_HOLDER, null, holder, SQLiteDatabase.CONFLICT_REPLACE);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 群资料；没有时为 null */
	public GroupBean getGroup(int groupId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		// A null projection returns every column, and readAll finds them by name.
		List<GroupBean> list = readAll(db.query(MessageDbHelper.T_GROUP, null, "groupid = ?",
				MessageDbHelper.args(groupId), null, null, null));
		return list.isEmpty() ? null : list.get(0);
	}

	/** 同 getGroup */
	public GroupBean getGroupBean(int groupId) {
		return getGroup(groupId);
	}

	/** userId 所在的群：自己是群主的在前，其余按加入先后 */
	public List<GroupBean> getGroupsByUser(int userId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		// (g.userid = h.userid) evaluates to 1 or 0, so sorting it descending puts groups whose
		// stored userid equals the member ahead of the rest, and h.rowid then keeps link insertion
		// order. Example: links saved for groups 5, 8 and 9, with only group 9 storing the
		// member's id, come back as 9, 5, 8.
		return readAll(db.rawQuery("SELECT g.* FROM " + MessageDbHelper.T_GROUP + " g JOIN "
				+ MessageDbHelper.T_GROUP_HOLDER + " h ON h.groupid = g.groupid WHERE h.userid = ?"
				+ " ORDER BY (g.userid = h.userid) DESC, h.rowid", MessageDbHelper.args(userId)));
	}

	/** 同 getGroupsByUser */
	public List<GroupBean> getUserGroups(int userId) {
		return getGroupsByUser(userId);
	}

	/** userId 所在的群的个数 */
	public int countGroups(int userId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		// Only link rows are counted, so a group whose profile row is missing still counts.
		return MessageDbHelper.queryInt(db, "SELECT COUNT(*) FROM " + MessageDbHelper.T_GROUP_HOLDER
				+ " WHERE userid = ?", MessageDbHelper.args(userId));
	}

	/** userId 是否在群 groupId 中 */
	public boolean exists(int userId, int groupId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		return MessageDbHelper.queryInt(db, "SELECT COUNT(*) FROM " + MessageDbHelper.T_GROUP_HOLDER
				+ " WHERE userid = ? AND groupid = ?", MessageDbHelper.args(userId, groupId)) > 0;
	}

	/** userId 不再在群 groupId 中 */
	public void remove(int userId, int groupId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// Only the link row is removed; the profile row stays available to getGroup.
		db.delete(MessageDbHelper.T_GROUP_HOLDER, "userid = ? AND groupid = ?", MessageDbHelper.args(userId, groupId));
	}

	/**
	 * Columns are found by name, so the method serves both the plain query and the joined g.*
	 * select. It closes the cursor it is given.
	 */
	private static List<GroupBean> readAll(Cursor c) {
		List<GroupBean> list = new ArrayList<GroupBean>();
		try {
			while (c.moveToNext()) {
				GroupBean group = new GroupBean();
				group.groupid = c.getInt(c.getColumnIndexOrThrow("groupid"));
				group.groupname = c.getString(c.getColumnIndexOrThrow("groupname"));
				group.groupicon = c.getString(c.getColumnIndexOrThrow("groupicon"));
				group.notice = c.getString(c.getColumnIndexOrThrow("notice"));
				group.usercount = c.getInt(c.getColumnIndexOrThrow("usercount"));
				group.entertype = c.getInt(c.getColumnIndexOrThrow("entertype"));
				group.userid = c.getInt(c.getColumnIndexOrThrow("userid"));
				list.add(group);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
