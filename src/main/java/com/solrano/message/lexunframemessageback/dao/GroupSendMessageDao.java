/*
 * Records a delivery state and error text for each group-send message and recipient. save writes
 * one row with replace-on-conflict, and getMessageStatus reads one message's rows ordered by rid.
 * readAll turns any cursor over this table into beans and is shared with
 * GroupSendDao.queryByGroup.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.lexunframemessageback.bean.GroupSendMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发消息的发送状态表：一条群发消息（msgrid）对每个接收人一行。
 */
public class GroupSendMessageDao {
	private final Context context;

	public GroupSendMessageDao(Context context) {
		this.context = context;
	}

	/** 保存（按 rid 替换）一条状态 */
	public void save(GroupSendMessageBean bean) {
		ContentValues values = new ContentValues();
		values.put("rid", bean.rid);
		values.put("msgrid", bean.msgrid);
		values.put("groupid", bean.groupid);
		values.put("userid", bean.userid);
		values.put("nick", bean.nick);
		values.put("sendstate", bean.sendstate);
		values.put("errormsg", bean.errormsg);
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		db.insertWithOnConflict(MessageDbHelper.T_GROUP_SEND_MESSAGE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** 消息 msgrid 对各接收人的发送状态，按记录先后 */
	public List<GroupSendMessageBean> getMessageStatus(int msgrid) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		// A null projection fetches all columns, and readAll locates them by name.
		return readAll(db.query(MessageDbHelper.T_GROUP_SEND_MESSAGE, null, "msgrid = ?",
				MessageDbHelper.args(msgrid), null, null, "rid"));
	}

	/**
	 * Package-private so that GroupSendDao can read the same table. It closes the cursor in
	 * finally, so callers must not use the cursor afterwards.
	 */
	static List<GroupSendMessageBean> readAll(Cursor c) {
		List<GroupSendMessageBean> list = new ArrayList<GroupSendMessageBean>();
		try {
			while (c.moveToNext()) {
				GroupSendMessageBean bean = new GroupSendMessageBean();
				bean.rid = c.getInt(c.getColumnIndexOrThrow("rid"));
				bean.msgrid = c.getInt(c.getColumnIndexOrThrow("msgrid"));
				bean.groupid = c.getInt(c.getColumnIndexOrThrow("groupid"));
				bean.userid = c.getInt(c.getColumnIndexOrThrow("userid"));
				bean.nick = c.getString(c.getColumnIndexOrThrow("nick"));
				bean.sendstate = c.getInt(c.getColumnIndexOrThrow("sendstate"));
				bean.errormsg = c.getString(c.getColumnIndexOrThrow("errormsg"));
				list.add(bean);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
