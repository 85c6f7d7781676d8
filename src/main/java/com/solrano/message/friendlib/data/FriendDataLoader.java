/*
 * Turns stored friend rows into FriendBeans for one account. Each T_FRIEND row is left-joined with
 * its T_FRIEND_ITEM row, and users the same account has blacklisted are dropped by the subquery;
 * FriendDataManager.queryFriends hands this list out for the friend type.
 */
package com.solrano.message.friendlib.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.lexunframemessageback.dao.MessageDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored friends back for the friend list: userId's friends (not blacklisted) as
 * FriendBeans with their itemno, sortkey and note, ordered by sortkey ("#" last), then as stored.
 */
public class FriendDataLoader {
	private final Context context;

	public FriendDataLoader(Context context) {
		this.context = context;
	}

	public List<UserBean> loadFriends(int userId) {
		SQLiteDatabase db = MessageDbHelper.getInstance(context).getReadableDatabase();
		// userId is bound twice, once for the friend rows and once for the blacklist subquery. The
		// first sort term is 0 for a real sort key and 1 for '#' or none, so keys "B", none and
		// "A" come out "A", "B", then the row without a key; equal keys fall back to rowid order.
		Cursor cursor = db.rawQuery("SELECT f.userid, f.friuserid, f.frinick, f.img, i.itemno, i.sortkey, i.memonick FROM "
				+ MessageDbHelper.T_FRIEND + " f LEFT JOIN " + MessageDbHelper.T_FRIEND_ITEM
				+ " i ON i.userid = f.userid AND i.friuserid = f.friuserid WHERE f.userid = ? AND f.friuserid NOT IN"
				+ " (SELECT blackuserid FROM " + MessageDbHelper.T_BLACK_USER + " WHERE userid = ?)"
				+ " ORDER BY (IFNULL(i.sortkey, '#') = '#'), IFNULL(i.sortkey, '#'), f.rowid",
				MessageDbHelper.args(userId, userId));
		List<UserBean> friends = new ArrayList<UserBean>();
		try {
			while (cursor.moveToNext()) {
				FriendBean friend = new FriendBean();
				friend.userid = cursor.getInt(0);
				friend.friuserid = cursor.getInt(1);
				friend.frinick = cursor.getString(2);
				friend.img = cursor.getString(3);
				friend.itemno = cursor.getInt(4);
				// A friend with no item row gets "#", the same value the ORDER BY used for it.
				friend.sortkey = cursor.isNull(5) ? "#" : cursor.getString(5);
				friend.memonick = cursor.getString(6);
				friends.add(friend);
			}
		} finally {
			cursor.close();
		}
		return friends;
	}
}
