/*
 * Records which topics the user opened, in SQLite: insertTopic copies a TopicBean's fields and the
 * current time into one row keyed by kind and topic id, and the helper creates the table the first
 * time the database file is opened.
 */
package com.solrano.sjgs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrano.sjgslib.bean.TopicBean;

/**
 * 浏览记录 (sjgs_history.db, SQLite): one row a kind (3: from the Q&A lists) and topic, with the
 * time it was last opened.
 */
public class TopicHistoryAdo {
	public static final String DB = "sjgs_history.db";
	public static final String TABLE = "topic_history";

	private final SQLiteOpenHelper helper;

	public TopicHistoryAdo(Context context) {
		// The application context keeps the helper from holding on to the caller's activity; the
		// database itself is opened only at the first getWritableDatabase call.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), DB, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (type INTEGER, topicid INTEGER, title TEXT, topictype INTEGER,"
						+ " userid INTEGER, nick TEXT, time INTEGER, PRIMARY KEY (type, topicid))");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void insertTopic(int type, TopicBean topic) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("topicid", topic.topicid);
		values.put("title", topic.title);
		values.put("topictype", topic.topictype);
		values.put("userid", topic.userid);
		values.put("nick", topic.nick);
		values.put("time", System.currentTimeMillis());
		// Because (type, topicid) is the primary key, opening the same topic again replaces its
		// row: inserting kind 3 and topic 42 twice leaves one row carrying the later time.
		helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
