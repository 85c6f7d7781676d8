/*
 * Checks and sets the blocked-sender state, which is a push-setting row with flag FLAG_UNRECEIVE.
 * It shares the table, its (userid, pushsender) key and the flag constant with PushSettingDao.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 不接收（屏蔽）名单的查询：即推送设置表中 flag 2 的行（见 PushSettingDao）。
 */
public class UnreceiveDao {
	private final Context context;

	public UnreceiveDao(Context context) {
		this.context = context;
	}

	/** userId 不接收 targetId 的消息时大于 0 */
	public int countUnreceive(int userId, int targetId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		// The (userid, pushsender) primary key makes the count 0 or 1.
		return MessageDbHelper.queryInt(db, "SELECT COUNT(*) FROM " + MessageDbHelper.T_PUSH_SETTING
				+ " WHERE userid = ? AND pushsender = ? AND flag = ?",
				MessageDbHelper.args(userId, targetId, PushSettingDao.FLAG_UNRECEIVE));
	}

	/** userId 不再接收 targetId（昵称 nick）的消息：推送设置 flag 2 */
	public void add(int userId, int targetId, String nick) {
		ContentValues values = new ContentValues();
		values.put("userid", userId);
		values.put("pushsender", targetId);
		values.put("nick", nick);
		values.put("flag", PushSettingDao.FLAG_UNRECEIVE);
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// REPLACE overwrites whatever setting the pair had, so a "no tips" flag 1 becomes 2 and
		// the stored nick is replaced by this one.
		db.insertWithOnConflict(MessageDbHelper.T_PUSH_SETTING, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
