/*
 * Reads and writes one notification setting per (account, sender) pair in the push-setting table.
 * Writes replace the pair's row. Every read goes through query, which returns the sender, nick and
 * flag columns in rowid order. The keyword search only looks inside the flag-2 (blocked) rows.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.lexunframemessageback.bean.PushSettingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送设置表：userId 对每个发送者（pushsender）一行，flag 1 不提醒，2 不接收（屏蔽）。
 */
public class PushSettingDao {
	/** 不提醒 */
	public static final int FLAG_NO_TIPS = 1;
	/** 不接收（屏蔽） */
	public static final int FLAG_UNRECEIVE = 2;

	private final Context context;

	public PushSettingDao(Context context) {
		this.context = context;
	}

	/** 保存（替换）userId 对 bean.pushsender 的设置 */
	public void save(int userId, PushSettingBean bean) {
		ContentValues values = new ContentValues();
		values.put("userid", userId);
		values.put("pushsender", bean.pushsender);
		values.put("nick", bean.nick);
		values.put("flag", bean.flag);
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// Because the key is (userid, pushsender), this overwrites any earlier flag and nick for
		// the same sender.
		db.insertWithOnConflict(MessageDbHelper.T_PUSH_SETTING, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** userId 对 pushsender 的设置；没有时为 null */
	public PushSettingBean getSetting(int userId, int pushsender) {
		List<PushSettingBean> list = query("userid = ? AND pushsender = ?", MessageDbHelper.args(userId, pushsender));
		// The primary key allows at most one matching row, so taking the first element is enough.
		return list.isEmpty() ? null : list.get(0);
	}

	/** userId 的 flag 为给定值的设置，按保存先后 */
	public List<PushSettingBean> queryPushSettings(int userId, int flag) {
		return query("userid = ? AND flag = ?", MessageDbHelper.args(userId, flag));
	}

	/** 在 userId 的不接收列表中搜索：昵称或 id 含 keyword 的设置 */
	public List<PushSettingBean> queryByKeyword(int userId, String keyword) {
		// Backslash is escaped first so that the backslashes added for % and _ are not doubled.
		// For example, "a_b" becomes "%a\_b%" and matches a literal underscore instead of any one
		// character. keyword must not be null.
		String like = "%" + keyword.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
		// The CAST lets digits match inside the sender id, so keyword "12" finds sender 3120. The
		// flag is fixed to FLAG_UNRECEIVE, and the same pattern fills both LIKE arguments.
		return query("userid = ? AND flag = ? AND (nick LIKE ? ESCAPE '\\' OR CAST(pushsender AS TEXT) LIKE ? ESCAPE '\\')",
				new String[] { String.valueOf(userId), String.valueOf(FLAG_UNRECEIVE), like, like });
	}

	private List<PushSettingBean> query(String selection, String[] selectionArgs) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(MessageDbHelper.T_PUSH_SETTING, new String[] { "pushsender", "nick", "flag" },
				selection, selectionArgs, null, null, "rowid");
		List<PushSettingBean> list = new ArrayList<PushSettingBean>();
		try {
			while (cursor.moveToNext()) {
				PushSettingBean bean = new PushSettingBean();
				bean.pushsender = cursor.getInt(0);
				bean.nick = cursor.getString(1);
				bean.flag = cursor.getInt(2);
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
