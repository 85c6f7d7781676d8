/*
 * Writes one block-list row per call from a BlackUserBean, copying its four fields and handing
 * them to SQLite with replace-on-conflict. insert and add take the same path, and each call gets
 * the database from the shared MessageDbHelper instance.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.lexunframemessageback.bean.BlackUserBean;

/**
 * 黑名单表的写入：user.userid 拉黑 user.blackuserid。同一张表也由 MessageDao2.addBlackUser、
 * MessageDao.removeBlackUser 与 BlackListStore 改动，FriendDao.getFriendType 据此返回 2。
 */
public class BlackUserDao {
	private final Context context;

	public BlackUserDao(Context context) {
		this.context = context;
	}

	/** 加入（已在名单中则更新昵称与头像），返回行号，失败为 -1 */
	public long insert(BlackUserBean user) {
		ContentValues values = new ContentValues();
		values.put("userid", user.userid);
		values.put("blackuserid", user.blackuserid);
		values.put("blacknick", user.blacknick);
		values.put("userface", user.userface);
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// With replace-on-conflict, a row that clashes on a unique key is swapped for this one
		// instead of failing; the return value is the new row id.
		return db.insertWithOnConflict(MessageDbHelper.T_BLACK_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 同 insert */
	public long add(BlackUserBean user) {
		return insert(user);
	}
}
