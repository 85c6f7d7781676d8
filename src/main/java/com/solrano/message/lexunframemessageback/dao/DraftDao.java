/*
 * Keeps one unsent text for each pair of user and target in the draft table. saveDraft writes the
 * three columns with replace-on-conflict, and getDraft reads back only the content column for the
 * same pair.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.lexunframemessageback.bean.DraftBean;

/**
 * 草稿表：userId 与 targetId 的会话各存一份未发出的文字。
 */
public class DraftDao {
	private final Context context;

	public DraftDao(Context context) {
		this.context = context;
	}

	/** 保存（替换）会话的草稿 */
	public void saveDraft(int userId, int targetId, String content) {
		ContentValues values = new ContentValues();
		values.put("userid", userId);
		values.put("targetid", targetId);
		values.put("content", content);
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		db.insertWithOnConflict(MessageDbHelper.T_DRAFT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 会话的草稿；没有时为 null */
	public DraftBean getDraft(int userId, int targetId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(MessageDbHelper.T_DRAFT, new String[] { "content" }, "userid = ? AND targetid = ?",
				MessageDbHelper.args(userId, targetId), null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				// A missing row gives null rather than an empty draft, so callers can tell "no
				// draft" from an empty one.
				return null;
			}
			// The ids are not copied into the bean; the caller already holds them.
			DraftBean draft = new DraftBean();
			draft.content = cursor.getString(0);
			return draft;
		} finally {
			cursor.close();
		}
	}
}
