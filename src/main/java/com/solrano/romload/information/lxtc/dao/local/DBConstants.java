/*
 * Defines the local SQLite database's file name, schema version, table names and column layout,
 * and builds the CREATE TABLE statement for each of its two tables once, when the class first
 * loads. Each table class pairs a COLUMNS array with int constants that index into it, and the
 * shared ID and TABLE_* constants index the same arrays. Inserting or renaming a column therefore
 * means keeping every index in step.
 */
package com.solrano.romload.information.lxtc.dao.local;

import android.content.Context;
import android.util.Log;

import com.solrano.romload.information.framework.db.DBHandler;
import com.solrano.romload.information.framework.util.Version;

import java.util.ArrayList;
import java.util.List;

public class DBConstants {
	
	public static Context context;
	
	public static DBHandler dbHandler;
	
	static final String DATABASE_NAME = "solrano.db";
	/**
	 * Read from Version.getVersionCode() when the class loads, so the schema version follows that
	 * value rather than a fixed number.
	 */
	static final int DATABASE_VERSION = Version.getVersionCode();

	static List<String> DB_CREATE_SQL;
	
	/**
	 * Index of the primary key column; COLUMNS[0] is "id" in both tables.
	 */
	static final int ID = 0;
	
	public static final int TABLE_ACCOUNT = 0;
	public static final int TABLE_VIEW_DATA = 1;
	
	public static final String[] TABLE_NAMES = { "account", "view_data" };
	
	static {
		DB_CREATE_SQL = new ArrayList<String>();

		Account account = new Account();
		DB_CREATE_SQL.add(account.produceCreateSQL());
		
		ViewData viewData = new ViewData();
		DB_CREATE_SQL.add(viewData.produceCreateSQL());
	}
	
	private interface ITable {
		/**
		 * 产生table所对应的SQL语句
		 */
		String produceCreateSQL();
	}


	public static class Account implements ITable{

		public static final String[] COLUMNS = { "id", // 0-整形，主键
				"account", // 帐户，1-字符串，非空
				"password", };// 密码，2-字符串，非空

		public static final int ACCOUNT = 1;
		public static final int PASSWORD = 2;

		/**
		 * The result reads "CREATE TABLE IF NOT EXISTS account(id INTEGER PRIMARY KEY, account
		 * TEXT NOT NULL ,password TEXT NOT NULL)". IF NOT EXISTS makes a rerun against an existing
		 * database do nothing.
		 */
		public String produceCreateSQL() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
			sql.append(TABLE_NAMES[TABLE_ACCOUNT]);
			sql.append("(").append(COLUMNS[ID]).append(" INTEGER PRIMARY KEY, ");
			sql.append(COLUMNS[ACCOUNT]).append(" TEXT NOT NULL ,");
			sql.append(COLUMNS[PASSWORD]).append(" TEXT NOT NULL");
			sql.append(")");
			Log.d(this.getClass().getSimpleName(), " createSQL = " + sql.toString());
			return sql.toString();
		}
	}
	
	/**
	 * 视图键值对表
	 */
	public static class ViewData implements ITable{
		public static final String[] COLUMNS = { "id", // 0-整形，主键
				"view_key", //视图键，1，字符串，非空
				"view_value"  //视图值，2，字符串，非空
				};

		public static final int VIEW_KEY = 1;
		public static final int VIEW_VALUE = 2;

		public String produceCreateSQL() {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
			sql.append(TABLE_NAMES[TABLE_VIEW_DATA]);
			sql.append("(").append(COLUMNS[ID]).append(" INTEGER PRIMARY KEY, ");
			sql.append(COLUMNS[VIEW_KEY]).append(" TEXT NOT NULL ,");
			sql.append(COLUMNS[VIEW_VALUE]).append(" TEXT NOT NULL");
			sql.append(")");
			Log.d(this.getClass().getSimpleName(), " createSQL = " + sql.toString());
			return sql.toString();
		}
	}

}
