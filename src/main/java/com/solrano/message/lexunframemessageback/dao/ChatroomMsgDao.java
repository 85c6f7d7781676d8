/*
 * Stores chatroom messages per local account in one table keyed by owner and itemno, and db()
 * creates that table on demand before every read or write. Writes go through values(), which maps
 * bean fields to columns but never owner, so save adds owner itself and update keeps the stored
 * one. All reads pass through query(), which builds beans by column position from COLUMNS.
 * Deleting a negative-numbered row first copies it into the static GONE map, which ChatMessageDao
 * consults after the row is gone.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天室消息的本地存储（message.db 的 chatroom_msg 表，首次使用时建立）：本机各帐号收到的房间广播，
 * 以帐号（owner）与服务器的编号 itemno 为键；还没有编号的（发不出去的、待上传的）以负的本地编号存下。
 */
public class ChatroomMsgDao {
	static final String T_CHATROOM_MSG = "chatroom_msg";
	/**
	 * query() reads cursor columns by index 0 to 16 in exactly this order, so adding or moving a
	 * name here needs the same change there. owner is not listed, so beans read back carry no
	 * owner.
	 */
	private static final String[] COLUMNS = { "roomid", "userid", "nick", "userface", "msgtype", "content", "itemno",
			"addition", "writetime", "chataward", "sendstate", "localpath", "filesize", "uploadsize", "uploadstate",
			"totalsec", "path" };

	private final Context context;

	public ChatroomMsgDao(Context context) {
		this.context = context;
	}

	private SQLiteDatabase db() {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// Runs on every call; IF NOT EXISTS makes repeats harmless, and the composite key makes a
		// second save with the same owner and itemno replace the first.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_CHATROOM_MSG + " (owner INTEGER, roomid INTEGER, userid INTEGER,"
				+ " nick TEXT, userface TEXT, msgtype INTEGER, content TEXT, itemno INTEGER, addition TEXT,"
				+ " writetime INTEGER, chataward TEXT, sendstate INTEGER, localpath TEXT, filesize INTEGER,"
				+ " uploadsize INTEGER, uploadstate INTEGER, totalsec INTEGER, path TEXT, PRIMARY KEY (owner, itemno))");
		return db;
	}

	/** 存下（或换掉）帐号 owner 的一条消息 */
	public void save(int owner, ChatroomMsgBeanAttach bean) {
		ContentValues values = values(bean);
		values.put("owner", owner);
		// Replace-on-conflict on the (owner, itemno) key means resaving a message overwrites every
		// column of the earlier row.
		db().insertWithOnConflict(T_CHATROOM_MSG, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 改写登录帐号的一条消息（以 itemno 认出） */
	public void update(ChatroomMsgBeanAttach bean) {
		// Matches rows of the account in UserInfo.userId, not a passed owner, and changes nothing
		// if that account has no row with this itemno. values() also writes itemno from the bean,
		// so the number is rewritten to the same value.
		db().update(T_CHATROOM_MSG, values(bean), "owner = ? AND itemno = ?", MessageDbHelper.args(UserInfo.userId, bean.itemno));
	}

	/** 登录帐号存下的编号为 itemNo 的消息；没有时为 null */
	public ChatroomMsgBeanAttach findByItemNo(long itemNo) {
		List<ChatroomMsgBeanAttach> list = query("owner = ? AND itemno = ?", MessageDbHelper.args(UserInfo.userId, itemNo), null);
		// The primary key allows at most one match, so the first element is the whole answer.
		return list.isEmpty() ? null : list.get(0);
	}

	/** 帐号 owner 存下的编号为 itemNo 的消息；没有时为 null */
	public ChatroomMsgBeanAttach find(int owner, long itemNo) {
		List<ChatroomMsgBeanAttach> list = query("owner = ? AND itemno = ?", MessageDbHelper.args(owner, itemNo), null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 同 findByItemNo */
	public ChatroomMsgBeanAttach queryByItemNo(long itemNo) {
		return findByItemNo(itemNo);
	}

	/** 同 findByItemNo */
	public ChatroomMsgBeanAttach getByItemNo(long itemNo) {
		return findByItemNo(itemNo);
	}

	/**
	 * 帐号 owner 在房间 roomId 里存下的消息中，排在 before（writetime，0 为不限）、beforeItemNo 那条之前
	 * （同一毫秒的按 itemno）的最近 count 条，按时间先后排列。
	 */
	public List<ChatroomMsgBeanAttach> getMessages(int owner, int roomId, long before, int beforeItemNo, int count) {
		// SQL ranks AND above OR, so the extra clause reads as writetime < before OR (writetime =
		// before AND itemno < beforeItemNo). Example: before 1000 and beforeItemNo 50 keep a row
		// at time 999, keep one at 1000 with itemno 49, and drop one at 1000 with itemno 50.
		String selection = "owner = ? AND roomid = ?" + (before > 0 ? " AND (writetime < ? OR writetime = ? AND itemno < ?)" : "");
		// The bind list must match the placeholders: five values when the time bound is active,
		// two otherwise.
		String[] args = before > 0 ? MessageDbHelper.args(owner, roomId, before, before, beforeItemNo) : MessageDbHelper.args(owner, roomId);
		List<ChatroomMsgBeanAttach> list = query(selection, args, "writetime DESC, itemno DESC LIMIT " + count);
		// The query sorted newest first and cut to count rows, so reversing gives oldest first.
		// Example: rows at times 1 to 30 with count 10 yield 21 to 30 in ascending order.
		Collections.reverse(list);
		return list;
	}

	/** 帐号 owner 存下的、房间 roomId 里 userId 的消息都删去（管理员删了这个成员的消息） */
	public void deleteUserMessages(int owner, int roomId, int userId) {
		db().delete(T_CHATROOM_MSG, "owner = ? AND roomid = ? AND userid = ?", MessageDbHelper.args(owner, roomId, userId));
	}

	/** 帐号 owner 本地存着（负的编号）、标记为 addition 的一条；没有时为 null */
	public ChatroomMsgBeanAttach findLocal(int owner, String addition) {
		List<ChatroomMsgBeanAttach> list = query("owner = ? AND addition = ? AND itemno < 0",
				new String[] { String.valueOf(owner), addition == null ? "" : addition }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 删去的本地（负编号）消息的最后状态，按编号：列表换下它之前，它的行还读得到 */
	static final java.util.Map<Integer, ChatroomMsgBeanAttach> GONE = new java.util.concurrent.ConcurrentHashMap<Integer, ChatroomMsgBeanAttach>();

	/** 删去帐号 owner 编号为 itemNo 的一条 */
	public void delete(int owner, int itemNo) {
		// The row is read before it is deleted so that its last state survives; it is kept only
		// for a negative number and only when a row was found.
		List<ChatroomMsgBeanAttach> gone = query("owner = ? AND itemno = ?", MessageDbHelper.args(owner, itemNo), null);
		if (itemNo < 0 && !gone.isEmpty()) {
			GONE.put(Integer.valueOf(itemNo), gone.get(0));
		}
		db().delete(T_CHATROOM_MSG, "owner = ? AND itemno = ?", MessageDbHelper.args(owner, itemNo));
	}

	private static ContentValues values(ChatroomMsgBeanAttach bean) {
		ContentValues values = new ContentValues();
		values.put("roomid", bean.roomid);
		values.put("userid", bean.userid);
		values.put("nick", bean.nick);
		values.put("userface", bean.userface);
		values.put("msgtype", bean.msgtype);
		values.put("content", bean.content);
		values.put("itemno", bean.itemno);
		values.put("addition", bean.addition);
		values.put("writetime", bean.writetime);
		values.put("chataward", bean.chataward);
		values.put("sendstate", bean.sendstate);
		values.put("localpath", bean.localpath);
		values.put("filesize", bean.filesize);
		values.put("uploadsize", bean.uploadsize);
		values.put("uploadstate", bean.uploadstate);
		values.put("totalsec", bean.totalsec);
		values.put("path", bean.path);
		return values;
	}

	private List<ChatroomMsgBeanAttach> query(String selection, String[] args, String order) {
		List<ChatroomMsgBeanAttach> list = new ArrayList<ChatroomMsgBeanAttach>();
		// Going through db() makes sure the table exists before the query. The finally block
		// closes the cursor even if a column read throws.
		Cursor cursor = db().query(T_CHATROOM_MSG, COLUMNS, selection, args, null, null, order);
		try {
			while (cursor.moveToNext()) {
				ChatroomMsgBeanAttach bean = new ChatroomMsgBeanAttach();
				bean.roomid = cursor.getInt(0);
				bean.userid = cursor.getInt(1);
				bean.nick = cursor.getString(2);
				bean.userface = cursor.getString(3);
				bean.msgtype = cursor.getInt(4);
				bean.content = cursor.getString(5);
				// itemno and writetime are boxed fields; reading them through getInt and getLong
				// means they are never left null here.
				bean.itemno = Integer.valueOf(cursor.getInt(6));
				bean.addition = cursor.getString(7);
				bean.writetime = Long.valueOf(cursor.getLong(8));
				bean.chataward = cursor.getString(9);
				bean.sendstate = cursor.getInt(10);
				bean.localpath = cursor.getString(11);
				bean.filesize = cursor.getInt(12);
				bean.uploadsize = cursor.getInt(13);
				bean.uploadstate = cursor.getInt(14);
				bean.totalsec = cursor.getInt(15);
				bean.path = cursor.getString(16);
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
