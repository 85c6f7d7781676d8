/*
 * Caches the server's chat room list in a chatroom table inside the shared message database. Every
 * access goes through db(), which creates the table if it is missing, because the helper's
 * onCreate does not make it. saveChatrooms swaps the whole list in one transaction and records
 * each room's list position in sortno. Reads return rooms ordered by sortno, so they come back in
 * the order they were saved.
 */
package com.solrano.message.lexunframemessageback.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.lexunframemessageback.bean.ChatroomBean;
import com.solrano.message.lexunframemessageback.dao.MessageDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室的本地存储（message.db 的 chatroom 表，首次使用时建立）：服务器的房间列表整个存下，
 * 房间列表页先显示它们。
 */
public class ChatroomStore {
	static final String T_CHATROOM = "chatroom";

	private final Context context;

	public ChatroomStore(Context context) {
		this.context = context;
	}

	private SQLiteDatabase db() {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		// This runs on every call and does nothing once the table exists. Reads also use the
		// writable database because of this statement.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_CHATROOM + " (roomid INTEGER PRIMARY KEY, roomname TEXT,"
				+ " icon TEXT, usercount INTEGER, maxusercount INTEGER, sortno INTEGER)");
		return db;
	}

	/** 存下的房间，按服务器的顺序 */
	public List<ChatroomBean> getChatrooms() {
		// A null selection matches every row.
		return query(null, null);
	}

	/** 编号为 roomId 的房间；没有时为 null */
	public ChatroomBean findById(int roomId) {
		List<ChatroomBean> rooms = query("roomid = ?", MessageDbHelper.args(roomId));
		return rooms.isEmpty() ? null : rooms.get(0);
	}

	/** 用 rooms 换掉存下的房间 */
	public void saveChatrooms(List<ChatroomBean> rooms) {
		SQLiteDatabase db = db();
		// In one transaction, readers never see a half-written list. If an exception escapes,
		// endTransaction runs without setTransactionSuccessful, so the delete is rolled back and
		// the old list stays.
		db.beginTransaction();
		try {
			db.delete(T_CHATROOM, null, null);
			for (int i = 0; i < rooms.size(); i++) {
				ChatroomBean room = rooms.get(i);
				ContentValues values = new ContentValues();
				values.put("roomid", room.roomid);
				values.put("roomname", room.roomname);
				values.put("icon", room.icon);
				values.put("usercount", room.usercount);
				values.put("maxusercount", room.maxusercount);
				// sortno is the list index: rooms with ids [7, 3] are stored with sortno 0 and 1
				// and read back as 7 then 3. A repeated roomid breaks the primary key, so insert
				// returns -1 for it and the loop carries on.
				values.put("sortno", i);
				db.insert(T_CHATROOM, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private List<ChatroomBean> query(String selection, String[] args) {
		List<ChatroomBean> rooms = new ArrayList<ChatroomBean>();
		Cursor cursor = db().query(T_CHATROOM, new String[] { "roomid", "roomname", "icon", "usercount",
				"maxusercount" }, selection, args, null, null, "sortno");
		try {
			while (cursor.moveToNext()) {
				ChatroomBean room = new ChatroomBean();
				room.roomid = cursor.getInt(0);
				room.roomname = cursor.getString(1);
				room.icon = cursor.getString(2);
				room.usercount = cursor.getInt(3);
				room.maxusercount = cursor.getInt(4);
				rooms.add(room);
			}
		} finally {
			cursor.close();
		}
		return rooms;
	}
}
