/*
 * Handles the recipient lists of group sends and reads their per-message delivery states.
 * saveGroupMembers replaces one id's recipients in a transaction, getGroupSends reads them back
 * ordered by _id, and getGroupMembers turns an empty result into null. queryByGroup reads the
 * status table that GroupSendMessageDao writes, reusing its readAll.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.lexunframemessageback.bean.GroupSendBean;
import com.solrano.message.lexunframemessageback.bean.GroupSendMessageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发：一个群发 id（负数，即群发会话的对方 id）下的接收人，以及该群发各条消息的发送状态
 * （状态由 GroupSendMessageDao 写入）。
 */
public class GroupSendDao {
	private final Context context;

	public GroupSendDao(Context context) {
		this.context = context;
	}

	/** 保存（替换）群发 id 的接收人，保留给定的顺序 */
	public void saveGroupMembers(int groupId, List<GroupSendBean> members) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts run in the same transaction, so the swap is
			// all-or-nothing and no recipient from an earlier list is left behind. An empty list
			// simply clears the id's recipients.
			db.delete(MessageDbHelper.T_GROUP_SEND, "groupid = ?", MessageDbHelper.args(groupId));
			for (GroupSendBean member : members) {
				ContentValues values = new ContentValues();
				values.put("groupid", groupId);
				values.put("userid", member.userid);
				values.put("nick", member.nick);
				values.put("userface", member.userface);
				db.insertWithOnConflict(MessageDbHelper.T_GROUP_SEND, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/** 群发 id 的接收人；没有接收人（不是群发）时为 null */
	public List<GroupSendBean> getGroupMembers(int groupId) {
		List<GroupSendBean> members = getGroupSends(groupId);
		// Callers read null as "not a group send"; use getGroupSends when an empty list is wanted
		// instead.
		return members.isEmpty() ? null : members;
	}

	/** 群发 id 的接收人，没有时为空表 */
	public List<GroupSendBean> getGroupSends(int groupId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		Cursor cursor = db.query(MessageDbHelper.T_GROUP_SEND, new String[] { "userid", "nick", "userface" },
				"groupid = ?", MessageDbHelper.args(groupId), null, null, "_id");
		List<GroupSendBean> list = new ArrayList<GroupSendBean>();
		try {
			while (cursor.moveToNext()) {
				GroupSendBean bean = new GroupSendBean();
				bean.userid = cursor.getInt(0);
				bean.nick = cursor.getString(1);
				bean.userface = cursor.getString(2);
				list.add(bean);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/** 群发 id 下各条消息对各接收人的发送状态，按消息与记录先后 */
	public List<GroupSendMessageBean> queryByGroup(int groupId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		// Sorting by msgrid, then rid, keeps each message's rows together.
		return GroupSendMessageDao.readAll(db.query(MessageDbHelper.T_GROUP_SEND_MESSAGE, null, "groupid = ?",
				MessageDbHelper.args(groupId), null, null, "msgrid, rid"));
	}
}
