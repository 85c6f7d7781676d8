/*
 * Creates and opens the single SQLite file that holds the messaging tables, and hands it to the
 * DAO classes, which borrow the database without closing it. getInstance keeps one helper per
 * application context. onCreate creates every table and the chat index with IF NOT EXISTS, and
 * onUpgrade only reruns it, so an upgrade adds missing tables but leaves the columns of existing
 * tables as they were. The static args and queryInt helpers turn values into selection arguments
 * and read one integer result; the DAOs and ServiceController2 use them.
 */
package com.solrano.message.lexunframemessageback.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 私信的本地数据库 message.db：所有消息、会话、草稿、推送设置、黑名单、群发、账号、群与好友的表都在这里。
 * 整个应用共用一个实例（getInstance），各个 Dao 只借用它打开的数据库，不自行关闭。
 */
public class MessageDbHelper extends SQLiteOpenHelper {
	static final String DB_NAME = "message.db";
	/**
	 * Raising this runs onUpgrade, which only reruns onCreate, so column changes to a table that
	 * already exists are not applied.
	 */
	static final int DB_VERSION = 1;

	/** 消息（MessageDao） */
	public static final String T_MESSAGE = "message";
	/** 会话，每个会话一行（MessageDao2） */
	public static final String T_SESSION = "session";
	/** 草稿（DraftDao） */
	public static final String T_DRAFT = "draft";
	/** 推送设置，flag 2 为不接收（PushSettingDao、UnreceiveDao） */
	public static final String T_PUSH_SETTING = "push_setting";
	/** 黑名单（BlackUserDao、BlackListStore 等） */
	public static final String T_BLACK_USER = "black_user";
	/** 群发接收人（GroupSendDao） */
	public static final String T_GROUP_SEND = "group_send";
	/** 群发消息对各接收人的发送状态（GroupSendMessageDao） */
	public static final String T_GROUP_SEND_MESSAGE = "group_send_message";
	/** 本机的私信账号（MessageUserDao） */
	public static final String T_MESSAGE_USER = "message_user";
	/** 群资料（GroupBeanStore） */
	public static final String T_GROUP = "group_info";
	/** 用户所在的群（GroupBeanStore） */
	public static final String T_GROUP_HOLDER = "group_holder";
	/** 好友（FriendDataManager、FriendDao） */
	public static final String T_FRIEND = "friend";
	/** 好友关系的编号与排序键（FriendDataManager.saveItem、FriendDataLoader） */
	public static final String T_FRIEND_ITEM = "friend_item";

	/**
	 * Read and replaced only inside the synchronized getInstance, so two threads cannot build two
	 * helpers at once.
	 */
	private static MessageDbHelper instance;
	private final Context appContext;

	private MessageDbHelper(Context appContext) {
		super(appContext, DB_NAME, null, DB_VERSION);
		this.appContext = appContext;
	}

	/** 应用上下文换了（例如测试中的新应用）时重新建立 */
	public static synchronized MessageDbHelper getInstance(Context context) {
		// The comparison below is by reference, so any different Context object yields a new
		// helper, even one from the same app.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.appContext != app) {
			instance = new MessageDbHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// rid is a plain INTEGER PRIMARY KEY, not AUTOINCREMENT; ServiceController2.store assigns
		// it as MAX(rid) + 1 before inserting.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_MESSAGE + " ("
				+ "rid INTEGER PRIMARY KEY, userid INTEGER, objuserid INTEGER, objusernick TEXT, userface TEXT,"
				+ " senderid INTEGER, receiverid INTEGER, groupid INTEGER, msgtype INTEGER, sendstate INTEGER,"
				+ " content TEXT, content2 TEXT, filesize INTEGER, keep1 TEXT, keep2 TEXT, keep3 TEXT, keep4 TEXT,"
				+ " writetime INTEGER, sid INTEGER)");
		// The index leads with userid, objuserid and groupid and ends with writetime, so it serves
		// lookups that fix those columns and order by time.
		db.execSQL("CREATE INDEX IF NOT EXISTS message_chat ON " + T_MESSAGE + " (userid, objuserid, groupid, writetime)");
		// UNIQUE(userid, objuserid, isgroup) allows one session row per account, partner and kind,
		// so the same id used as a user and as a group stays two rows.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_SESSION + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, userid INTEGER, objuserid INTEGER, isgroup INTEGER,"
				+ " objusernick TEXT, userface TEXT, content TEXT, msgcount INTEGER, updatetime INTEGER, sid INTEGER,"
				+ " UNIQUE (userid, objuserid, isgroup))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_DRAFT + " ("
				+ "userid INTEGER, targetid INTEGER, content TEXT, PRIMARY KEY (userid, targetid))");
		// With (userid, pushsender) as the key and REPLACE on save, a sender has one flag at a
		// time, and a later save overwrites an earlier flag.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_PUSH_SETTING + " ("
				+ "userid INTEGER, pushsender INTEGER, nick TEXT, flag INTEGER, PRIMARY KEY (userid, pushsender))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_BLACK_USER + " ("
				+ "userid INTEGER, blackuserid INTEGER, blacknick TEXT, userface TEXT, PRIMARY KEY (userid, blackuserid))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_GROUP_SEND + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, groupid INTEGER, userid INTEGER, nick TEXT, userface TEXT,"
				+ " UNIQUE (groupid, userid))");
		// rid here is also set by the caller (ServiceController2.storeGroup, as MAX + 1); msgrid
		// points at the message row's rid.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_GROUP_SEND_MESSAGE + " ("
				+ "rid INTEGER PRIMARY KEY, msgrid INTEGER, groupid INTEGER, userid INTEGER, nick TEXT,"
				+ " sendstate INTEGER, errormsg TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_MESSAGE_USER + " ("
				+ "mainuserid INTEGER, userid INTEGER, nick TEXT, userface TEXT, PRIMARY KEY (mainuserid, userid))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_GROUP + " ("
				+ "groupid INTEGER PRIMARY KEY, groupname TEXT, groupicon TEXT, notice TEXT, usercount INTEGER,"
				+ " entertype INTEGER, userid INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_GROUP_HOLDER + " ("
				+ "userid INTEGER, groupid INTEGER, PRIMARY KEY (userid, groupid))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_FRIEND + " ("
				+ "userid INTEGER, friuserid INTEGER, frinick TEXT, img TEXT, PRIMARY KEY (userid, friuserid))");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + T_FRIEND_ITEM + " ("
				+ "userid INTEGER, friuserid INTEGER, itemno INTEGER, sortkey TEXT, memonick TEXT,"
				+ " PRIMARY KEY (userid, friuserid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every statement in onCreate is IF NOT EXISTS, so rerunning it on an existing file only
		// adds tables that are missing.
		onCreate(db);
	}

	/** 查询参数：数值转成 selectionArgs 所需的文本 */
	public static String[] args(Object... values) {
		// Each value goes through String.valueOf, so args(5, 12) gives {"5", "12"} and a null
		// element becomes the text "null".
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = String.valueOf(values[i]);
		}
		return result;
	}

	/** 单个整数结果（COUNT、SUM 等），没有行时为 0 */
	public static int queryInt(SQLiteDatabase db, String sql, String[] selectionArgs) {
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		try {
			// moveToFirst fails only when the query returns no row. Aggregates such as MAX or SUM
			// return one row even on an empty table, so callers wrap them in IFNULL to get a
			// number there.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}
}
