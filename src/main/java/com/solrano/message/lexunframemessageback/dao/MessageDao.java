/*
 * Stores chat messages and keeps the session table in step with them. insert runs inside one
 * transaction: it rejects a missing or duplicate rid, writes the row, then calls
 * MessageDao2.onMessageInserted on the same database, so the session's last content and unread
 * count change together with the message. Reads, updates and deletes pick a conversation through
 * chatWhere, whose two placeholders take userId and then targetId. Updates and deletes touch only
 * the message table and leave session rows as they were.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.lexunframemessageback.bean.MessageBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息表。一个会话的消息：chatType 1（群聊）按 userid 与 groupid 取；其余（一对一、群发）按 userid 与
 * objuserid 取，且不含群聊消息。插入消息时同时更新它所属会话（MessageDao2）的最后内容、时间与未读数。
 */
public class MessageDao {
	/** 群聊的 chatType */
	public static final int CHAT_GROUP = 1;
	/** 收到的消息的 sendstate */
	public static final int STATE_RECEIVED = 10;

	private final Context context;

	public MessageDao(Context context) {
		this.context = context;
	}

	/** 打开（必要时建立）数据库 */
	public void prepare() {
		MessageDbHelper.getInstance(context).getWritableDatabase();
	}

	/**
	 * 插入一条消息（rid 由调用方给定）并更新其会话：收到的消息（sendstate 10）未读数加一；不早于会话
	 * 最后时间的消息成为会话的最后内容。rid 为空或已存在时不写入，返回 -1；成功返回 rid。
	 */
	public long insert(MessageBean bean) {
		// A null rid cannot be checked for duplicates or returned, so such beans are rejected
		// before the database is opened.
		if (bean == null || bean.rid == null) {
			return -1;
		}
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// The duplicate check runs inside the transaction. Returning here skips
			// setTransactionSuccessful, so endTransaction rolls back and nothing is written.
			if (MessageDbHelper.queryInt(db, "SELECT COUNT(*) FROM " + MessageDbHelper.T_MESSAGE + " WHERE rid = ?",
					MessageDbHelper.args(bean.rid)) > 0) {
				return -1;
			}
			ContentValues values = toValues(bean);
			values.put("rid", bean.rid);
			// insertOrThrow raises an exception instead of returning -1, so a failed write also
			// skips the session update and rolls the transaction back.
			db.insertOrThrow(MessageDbHelper.T_MESSAGE, null, values);
			// Must run after the insert and before setTransactionSuccessful, so that the session
			// change commits only together with the message.
			MessageDao2.onMessageInserted(db, bean);
			db.setTransactionSuccessful();
			return bean.rid.longValue();
		} finally {
			db.endTransaction();
		}
	}

	/** rid 对应的消息；没有时为 null */
	public MessageBean getMessage(long rid) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(MessageDbHelper.T_MESSAGE, null, "rid = ?", MessageDbHelper.args(rid),
				null, null, null);
		try {
			return cursor.moveToFirst() ? read(cursor) : null;
		} finally {
			cursor.close();
		}
	}

	/** 同 getMessage */
	public MessageBean findByRid(long rid) {
		return getMessage(rid);
	}

	/**
	 * 会话的一页消息：offset 从最新的一条往前数，取 count 条，按时间先后（旧的在前）返回。例如 offset 0、
	 * count 10 为最新的 10 条。
	 */
	public List<MessageBean> getMessages(int userId, int targetId, int offset, int count, int chatType) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		// The bind order is userId, targetId, count, offset: the two chatWhere placeholders, then
		// LIMIT and OFFSET. Example: offset 10 and count 10 skip the 10 newest rows and return the
		// 11th to 20th newest, which the reverse then puts oldest first. Ties on writetime are
		// broken by rid.
		Cursor cursor = db.rawQuery("SELECT * FROM " + MessageDbHelper.T_MESSAGE + " WHERE " + chatWhere(chatType)
				+ " ORDER BY writetime DESC, rid DESC LIMIT ? OFFSET ?",
				MessageDbHelper.args(userId, targetId, count, offset));
		List<MessageBean> list = readAll(cursor);
		Collections.reverse(list);
		return list;
	}

	/** 会话的全部消息，按时间先后 */
	public List<MessageBean> getMessages(int userId, int targetId, int chatType) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		// Sorted ascending by writetime, then rid, which is the reverse of the paged query, so no
		// reversal is needed.
		return readAll(db.query(MessageDbHelper.T_MESSAGE, null, chatWhere(chatType),
				MessageDbHelper.args(userId, targetId), null, null, "writetime ASC, rid ASC"));
	}

	/** 同 getMessages(userId, targetId, chatType) */
	public List<MessageBean> queryMessages(int userId, int targetId, int chatType) {
		return getMessages(userId, targetId, chatType);
	}

	/** 同 getMessages(userId, targetId, chatType) */
	public List<MessageBean> queryGroupMessages(int userId, int targetId, int chatType) {
		return getMessages(userId, targetId, chatType);
	}

	/** 按 rid 改写消息的全部字段，返回改动的行数 */
	public int update(MessageBean bean) {
		if (bean == null || bean.rid == null) {
			return 0;
		}
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// toValues never includes rid, so the key stays fixed while every other column is
		// overwritten, including with null values from the bean.
		return db.update(MessageDbHelper.T_MESSAGE, toValues(bean), "rid = ?", MessageDbHelper.args(bean.rid));
	}

	/** 只改发送状态，返回改动的行数 */
	public int updateState(long rid, int sendstate) {
		ContentValues values = new ContentValues();
		values.put("sendstate", sendstate);
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		return db.update(MessageDbHelper.T_MESSAGE, values, "rid = ?", MessageDbHelper.args(rid));
	}

	/** 删除一条消息，返回删除的行数；bean 或 rid 为空时为 -1 */
	public int delete(MessageBean bean) {
		if (bean == null || bean.rid == null) {
			// -1 marks a bad argument, as distinct from 0, which means no row had this rid.
			return -1;
		}
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		return db.delete(MessageDbHelper.T_MESSAGE, "rid = ?", MessageDbHelper.args(bean.rid));
	}

	/** 删除会话的全部消息，返回删除的行数（会话本身由 MessageDao2 删除） */
	public int deleteMessages(int userId, int targetId, int chatType) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		return db.delete(MessageDbHelper.T_MESSAGE, chatWhere(chatType), MessageDbHelper.args(userId, targetId));
	}

	/** 同 deleteMessages */
	public int deleteGroupMessages(int userId, int targetId, int chatType) {
		return deleteMessages(userId, targetId, chatType);
	}

	/** 把 blackUserId 移出 userId 的黑名单，返回删除的行数 */
	public int removeBlackUser(int userId, int blackUserId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		return db.delete(MessageDbHelper.T_BLACK_USER, "userid = ? AND blackuserid = ?",
				MessageDbHelper.args(userId, blackUserId));
	}

	/** 会话的条件，参数依次为 userId、targetId */
	static String chatWhere(int chatType) {
		// Group chats match on groupid. Other chats also require groupid <= 0, which keeps group
		// messages out of one-to-one and group-send views; this mirrors onMessageInserted, which
		// treats groupid > 0 as a group session.
		return chatType == CHAT_GROUP ? "userid = ? AND groupid = ?" : "userid = ? AND objuserid = ? AND groupid <= 0";
	}

	private static ContentValues toValues(MessageBean bean) {
		ContentValues values = new ContentValues();
		values.put("userid", bean.userid);
		values.put("objuserid", bean.objuserid);
		values.put("objusernick", bean.objusernick);
		values.put("userface", bean.userface);
		values.put("senderid", bean.senderid);
		values.put("receiverid", bean.receiverid);
		values.put("groupid", bean.groupid);
		values.put("msgtype", bean.msgtype);
		values.put("sendstate", bean.sendstate);
		values.put("content", bean.content);
		values.put("content2", bean.content2);
		values.put("filesize", bean.filesize);
		values.put("keep1", bean.keep1);
		values.put("keep2", bean.keep2);
		values.put("keep3", bean.keep3);
		values.put("keep4", bean.keep4);
		values.put("writetime", bean.writetime);
		values.put("sid", bean.sid);
		return values;
	}

	private static List<MessageBean> readAll(Cursor cursor) {
		List<MessageBean> list = new ArrayList<MessageBean>();
		try {
			while (cursor.moveToNext()) {
				list.add(read(cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	private static MessageBean read(Cursor c) {
		MessageBean bean = new MessageBean();
		bean.rid = Long.valueOf(c.getLong(c.getColumnIndexOrThrow("rid")));
		bean.userid = c.getInt(c.getColumnIndexOrThrow("userid"));
		bean.objuserid = c.getInt(c.getColumnIndexOrThrow("objuserid"));
		bean.objusernick = c.getString(c.getColumnIndexOrThrow("objusernick"));
		bean.userface = c.getString(c.getColumnIndexOrThrow("userface"));
		bean.senderid = c.getInt(c.getColumnIndexOrThrow("senderid"));
		bean.receiverid = c.getInt(c.getColumnIndexOrThrow("receiverid"));
		bean.groupid = c.getInt(c.getColumnIndexOrThrow("groupid"));
		bean.msgtype = c.getInt(c.getColumnIndexOrThrow("msgtype"));
		bean.sendstate = c.getInt(c.getColumnIndexOrThrow("sendstate"));
		bean.content = c.getString(c.getColumnIndexOrThrow("content"));
		bean.content2 = c.getString(c.getColumnIndexOrThrow("content2"));
		bean.filesize = c.getInt(c.getColumnIndexOrThrow("filesize"));
		bean.keep1 = c.getString(c.getColumnIndexOrThrow("keep1"));
		bean.keep2 = c.getString(c.getColumnIndexOrThrow("keep2"));
		bean.keep3 = c.getString(c.getColumnIndexOrThrow("keep3"));
		bean.keep4 = c.getString(c.getColumnIndexOrThrow("keep4"));
		int time = c.getColumnIndexOrThrow("writetime");
		// writetime is the only column checked for NULL, so a missing time reads back as null
		// rather than 0. onMessageInserted treats a null time as 0.
		bean.writetime = c.isNull(time) ? null : Long.valueOf(c.getLong(time));
		bean.sid = c.getInt(c.getColumnIndexOrThrow("sid"));
		return bean;
	}
}
