/*
 * Writes the blacklist table through the shared MessageDbHelper instance. deleteByUser clears one
 * owner's rows and saveAll inserts a list of users, so calling deleteByUser and then saveAll
 * replaces an owner's whole list.
 */
package com.solrano.message.friendlib.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.lexunframemessageback.dao.MessageDbHelper;

import java.util.List;

/**
 * 从服务同步下来的黑名单，存入黑名单表（与 BlackUserDao 同表）：user.userid 拉黑 user.friuserid。
 */
public class BlackListStore {
	private final Context context;

	public BlackListStore(Context context) {
		this.context = context;
	}

	/** 清空 userId 的黑名单，返回删除的行数 */
	public int deleteByUser(int userId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		return db.delete(MessageDbHelper.T_BLACK_USER, "userid = ?", MessageDbHelper.args(userId));
	}

	/** 保存（替换）各个黑名单用户 */
	public void saveAll(List<UserBean> users) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// One transaction covers the whole list. If an insert throws, endTransaction runs without
		// setTransactionSuccessful and every insert of this call is rolled back.
		db.beginTransaction();
		try {
			for (UserBean user : users) {
				ContentValues values = new ContentValues();
				values.put("userid", user.userid);
				// The relation's friuserid is stored as the blacked user's id.
				values.put("blackuserid", user.friuserid);
				values.put("blacknick", user.frinick);
				values.put("userface", user.img);
				// CONFLICT_REPLACE overwrites a row that clashes on a unique or primary key; which
				// columns clash depends on the table's definition.
				db.insertWithOnConflict(MessageDbHelper.T_BLACK_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
