/*
 * SQLiteOpenHelper for loginrecord.db at schema version 2, holding a reference back to its
 * DbManager. onCreate builds the users table column by column and then runs a second create
 * statement taken from SqlScripts. onUpgrade reruns onCreate.
 */
package com.solrano.loginlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {

	final DbManager manager;

	public DatabaseHelper(DbManager manager, Context context) {
		// A stored version below 2 makes the platform call onUpgrade when the database is opened.
		super(context, "loginrecord.db", null, 2);
		this.manager = manager;
	}

	public void onCreate(SQLiteDatabase db) {
		System.out.println("create a Database");
		StringBuffer sql = new StringBuffer();
		// "if not exists" lets onUpgrade rerun this statement on a database that already has a
		// users table without failing; existing columns are left unchanged.
		sql.append("create table if not exists ");
		sql.append("users");
		sql.append("(");
		// 记录id_primarykey
		sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		// 用户id
		sql.append("userid").append(" INTEGER,");
		// 密码
		sql.append("password").append(" VARCHAR(64),");
		// 昵称
		sql.append("nick").append(" VARCHAR(64),");
		sql.append("lxt").append(" VARCHAR(64),");
		// 头像
		sql.append("avatar").append(" BLOB,");
		// 大头像
		sql.append("avatar_big").append(" BLOB,");
		// 最后登录时间
		sql.append("lastlogintime").append(" BIGINT");
		sql.append(")");

		// 创建表
		db.execSQL(sql.toString());
		
		//建立表
		db.execSQL(SqlScripts.createTableSql());

	}

	public void onUpgrade(SQLiteDatabase db, int oldVerion, int newVersion) {
		System.out.println("update a Database");
		try {
			// Any exception from either create statement is swallowed here, so the upgrade still
			// completes.
			onCreate(db);
		} catch (Exception e) {
		}
	}

}
