/*
 * Keeps one session row per account and peer or group, updated by onMessageInserted inside
 * MessageDao.insert's transaction. Sessions are keyed by userid, objuserid and isgroup, and
 * isGroup maps a chatType to that flag for every lookup, clear and delete. Read methods build
 * SessionBean objects through read(), and unread counts and totals come from the msgcount column.
 * The class also adds block-list rows to the table that BlackUserDao writes.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.bean.SessionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话表：每个会话一行，由 MessageDao.insert 维护。会话以 userid、objuserid、isgroup 为键：群聊
 * （chatType 1）的 objuserid 为群 id、isgroup 为 1；一对一与群发的 objuserid 为对方 id、isgroup 为 0。
 * msgcount 为收到而未读的条数，clearUnread 清零。
 */
public class MessageDao2 {
	private final Context context;

	public MessageDao2(Context context) {
		this.context = context;
	}

	/** userId 的全部会话，最近的在前 */
	public List<SessionBean> getSessions(int userId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(MessageDbHelper.T_SESSION, null, "userid = ?", MessageDbHelper.args(userId),
				null, null, "updatetime DESC, _id DESC");
		List<SessionBean> list = new ArrayList<SessionBean>();
		try {
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** userId 与 objuserid 的一对一会话；没有时为 null */
	public SessionBean getSession(int userId, int objuserid) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		// The isgroup = 0 filter means a group session with the same objuserid is never returned
		// here.
		Cursor cursor = db.query(MessageDbHelper.T_SESSION, null, "userid = ? AND objuserid = ? AND isgroup = 0",
				MessageDbHelper.args(userId, objuserid), null, null, null);
		try {
			return cursor.moveToFirst() ? read(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** 会话的未读条数，没有会话时为 0 */
	public int getUnreadCount(int userId, int targetId, int chatType) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		return MessageDbHelper.queryInt(db, "SELECT msgcount FROM " + MessageDbHelper.T_SESSION
				+ " WHERE userid = ? AND objuserid = ? AND isgroup = ?",
				MessageDbHelper.args(userId, targetId, isGroup(chatType)));
	}

	/** userId 全部会话的未读条数之和；系统帐号 1234567890 的只算登录 sid 的（同会话列表） */
	public int getUnreadTotal(int userId, int sid) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		// Rows for objuserid 1234567890 count only when their sid equals the given sid; all other
		// rows count. IFNULL turns the SUM over no rows, which is NULL, into 0.
		return MessageDbHelper.queryInt(db, "SELECT IFNULL(SUM(msgcount), 0) FROM " + MessageDbHelper.T_SESSION
				+ " WHERE userid = ? AND (objuserid <> ? OR sid = ?)", MessageDbHelper.args(userId, 1234567890, sid));
	}

	/** 会话的消息已读：未读数清零，返回改动的行数 */
	public int clearUnread(int userId, int targetId, int chatType) {
		ContentValues values = new ContentValues();
		values.put("msgcount", 0);
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		return db.update(MessageDbHelper.T_SESSION, values, "userid = ? AND objuserid = ? AND isgroup = ?",
				MessageDbHelper.args(userId, targetId, isGroup(chatType)));
	}

	/** 删除一个会话（消息留在 MessageDao），返回删除的行数 */
	public int deleteSession(int userId, int objuserid, int isgroup) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// Messages stay in the message table; a later insert for the same peer creates a fresh
		// session whose msgcount starts from that message.
		return db.delete(MessageDbHelper.T_SESSION, "userid = ? AND objuserid = ? AND isgroup = ?",
				MessageDbHelper.args(userId, objuserid, isgroup));
	}

	/** 清空聊天记录时删除该会话，返回删除的行数 */
	public int deleteMessages(int userId, int targetId, int chatType) {
		return deleteSession(userId, targetId, isGroup(chatType));
	}

	/** 同 deleteMessages */
	public int deleteGroupMessages(int userId, int targetId, int chatType) {
		return deleteMessages(userId, targetId, chatType);
	}

	/**
	 * 把 blackUserId 加入 userId 的黑名单（已在其中时不变）。flag 为调用方保留的参数（现均传 0），不保存。
	 * 返回是否新加入。
	 */
	public boolean addBlackUser(int userId, int blackUserId, int flag) {
		ContentValues values = new ContentValues();
		values.put("userid", userId);
		values.put("blackuserid", blackUserId);
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// The check stops a second call from adding a duplicate and returns false instead. Only
		// the two ids are written; the nick and face columns are not set here.
		if (MessageDbHelper.queryInt(db, "SELECT COUNT(*) FROM " + MessageDbHelper.T_BLACK_USER
				+ " WHERE userid = ? AND blackuserid = ?", MessageDbHelper.args(userId, blackUserId)) > 0) {
			return false;
		}
		// db.insert returns -1 on failure instead of throwing, so a failed write also yields
		// false.
		return db.insert(MessageDbHelper.T_BLACK_USER, null, values) != -1;
	}

	/**
	 * MessageDao.insert 在同一事务中调用：建立或更新消息所属的会话。收到的消息（sendstate 10）未读数加一；
	 * 时间不早于会话最后时间的消息成为最后内容。群聊会话不记录发言成员的昵称与头像。
	 */
	static void onMessageInserted(SQLiteDatabase db, MessageBean bean) {
		// groupid > 0 marks a group session keyed by the group id; otherwise the key is the peer,
		// matching MessageDao.chatWhere.
		int isgroup = bean.groupid > 0 ? 1 : 0;
		int objuserid = isgroup == 1 ? bean.groupid : bean.objuserid;
		// A null writetime counts as 0, so against an existing session with a later time the
		// message only adds to the unread count.
		long time = bean.writetime != null ? bean.writetime.longValue() : 0L;
		// Only sendstate 10 raises the count; any other state adds 0.
		int unread = bean.sendstate == MessageDao.STATE_RECEIVED ? 1 : 0;
		String[] key = MessageDbHelper.args(bean.userid, objuserid, isgroup);

		Cursor cursor = db.query(MessageDbHelper.T_SESSION, new String[] { "msgcount", "updatetime" },
				"userid = ? AND objuserid = ? AND isgroup = ?", key, null, null, null);
		boolean exists;
		int msgcount = 0;
		long updatetime = 0L;
		try {
			exists = cursor.moveToFirst();
			if (exists) {
				msgcount = cursor.getInt(0);
				updatetime = cursor.getLong(1);
			}
		} finally {
			cursor.close();
		}

		ContentValues values = new ContentValues();
		values.put("msgcount", msgcount + unread);
		// Example: an existing session has msgcount 3 and updatetime 1000. A received message at
		// time 900 gives msgcount 4 and leaves the content unchanged. One at time 1000 counts as
		// newer because ties pass, so it also becomes the last content with updatetime 1000.
		if (!exists || time >= updatetime) {
			values.put("content", bean.content != null ? bean.content : "");
			values.put("updatetime", time);
			values.put("sid", bean.sid);
			// An empty nick or face leaves the stored value in place, so one message without them
			// does not blank the session; this path never stores them for group sessions.
			if (isgroup == 0 && !TextUtils.isEmpty(bean.objusernick)) {
				values.put("objusernick", bean.objusernick);
			}
			if (isgroup == 0 && !TextUtils.isEmpty(bean.userface)) {
				values.put("userface", bean.userface);
			}
		}
		// An existing row is updated in place, and a new row also gets its key columns. If
		// insertOrThrow fails, the exception rolls back the caller's transaction along with the
		// message.
		if (exists) {
			db.update(MessageDbHelper.T_SESSION, values, "userid = ? AND objuserid = ? AND isgroup = ?", key);
		} else {
			values.put("userid", bean.userid);
			values.put("objuserid", objuserid);
			values.put("isgroup", isgroup);
			db.insertOrThrow(MessageDbHelper.T_SESSION, null, values);
		}
	}

	static int isGroup(int chatType) {
		return chatType == MessageDao.CHAT_GROUP ? 1 : 0;
	}

	/**
	 * Columns are found by name because getSessions and getSession pass a null projection.
	 */
	private static SessionBean read(Cursor c) {
		SessionBean bean = new SessionBean();
		bean.sid = c.getInt(c.getColumnIndexOrThrow("sid"));
		bean.userid = c.getInt(c.getColumnIndexOrThrow("userid"));
		bean.objuserid = c.getInt(c.getColumnIndexOrThrow("objuserid"));
		bean.objusernick = c.getString(c.getColumnIndexOrThrow("objusernick"));
		bean.userface = c.getString(c.getColumnIndexOrThrow("userface"));
		bean.content = c.getString(c.getColumnIndexOrThrow("content"));
		bean.msgcount = c.getInt(c.getColumnIndexOrThrow("msgcount"));
		bean.updatetime = c.getLong(c.getColumnIndexOrThrow("updatetime"));
		bean.isgroup = c.getInt(c.getColumnIndexOrThrow("isgroup"));
		return bean;
	}
}
