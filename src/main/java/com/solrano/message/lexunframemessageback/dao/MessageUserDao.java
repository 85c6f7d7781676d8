/*
 * Stores the accounts added under a main account and lists them with the unread total of each.
 * save replaces the row keyed by (mainuserid, userid). getUserList reads the rows of one main
 * account and, for each, sums msgcount over that account's rows in the session table with a
 * correlated subquery.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.lexunframemessageback.bean.MessageUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 本机私信账号表：主账号 mainuserid 下加入的各个账号（含主账号自身）。账号的未读数取自它的会话
 * （MessageDao2 的 msgcount 之和）。
 */
public class MessageUserDao {
	private final Context context;

	public MessageUserDao(Context context) {
		this.context = context;
	}

	/** 保存（替换）一个账号 */
	public void save(MessageUser user) {
		ContentValues values = new ContentValues();
		values.put("mainuserid", user.mainuserid);
		values.put("userid", user.userid);
		values.put("nick", user.nick);
		values.put("userface", user.userface);
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// REPLACE deletes the old row and inserts a new one, which gets a new rowid, so re-saving
		// an account moves it to the end of the rowid order used by getUserList.
		db.insertWithOnConflict(MessageDbHelper.T_MESSAGE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 主账号 mainUserId 下的账号，主账号在前，其余按加入先后；各带未读数 */
	public List<MessageUser> getUserList(int mainUserId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		// (u.userid = u.mainuserid) is 1 for the main account and 0 for the others, so DESC puts
		// the main account first and rowid orders the rest by insertion. IFNULL turns an account
		// with no sessions into 0 rather than NULL.
		Cursor cursor = db.rawQuery("SELECT u.mainuserid, u.userid, u.nick, u.userface,"
				+ " (SELECT IFNULL(SUM(s.msgcount), 0) FROM " + MessageDbHelper.T_SESSION + " s WHERE s.userid = u.userid)"
				+ " FROM " + MessageDbHelper.T_MESSAGE_USER + " u WHERE u.mainuserid = ?"
				+ " ORDER BY (u.userid = u.mainuserid) DESC, u.rowid", MessageDbHelper.args(mainUserId));
		List<MessageUser> list = new ArrayList<MessageUser>();
		try {
			while (cursor.moveToNext()) {
				MessageUser user = new MessageUser();
				user.mainuserid = cursor.getInt(0);
				user.userid = cursor.getInt(1);
				user.nick = cursor.getString(2);
				user.userface = cursor.getString(3);
				user.msgcount = cursor.getInt(4);
				list.add(user);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
