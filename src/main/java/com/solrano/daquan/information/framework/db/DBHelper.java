package com.solrano.daquan.information.framework.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrano.daquan.information.framework.util.MyApplication;

import java.util.List;

/**
 * 
 * DBHelper
 * 数据db帮助类
 *
 */
public abstract class DBHelper extends SQLiteOpenHelper {

	/** onCreate调用，使用execSQL创建表 **/
	private List<String> databaseCreate;

	/**
	 * 
	 * 构造
	 * 
	 * @param databaseName
	 * @param version
	 */
	protected DBHelper(String databaseName, int version, List<String> databaseCreate) {
		// Takes its context from MyApplication, so callers do not have to pass one.
		super(MyApplication.getAppContext(), databaseName, null, version);
		this.databaseCreate = databaseCreate;
	}

	/**
	 * 
	 * 构造
	 * 
	 * @param databaseName
	 * @param version
	 * @param context 指定context
	 */
	protected DBHelper(String databaseName, int version, List<String> databaseCreate, Context context) {
		super(context, databaseName, null, version);
		this.databaseCreate = databaseCreate;
	}

	/**
	 * 
	 * 构造
	 *
	 * @param name
	 * @param version
	 * @param databaseCreate
	 * @param context
	 * @param factory
	 */
	protected DBHelper(String name, int version, List<String> databaseCreate, Context context, SQLiteDatabase.CursorFactory factory) {
		super(context, name, factory, version);
		this.databaseCreate = databaseCreate;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// A null statement list is rejected here rather than leaving an empty database.
		if (databaseCreate == null || db == null) {
			throw new IllegalArgumentException(getClass().getSimpleName() + "\t" + "onCreate()");
		}
		// All statements run in one transaction. On SQLException, endTransaction runs without
		// setTransactionSuccessful, so the whole list rolls back and the exception is
		// rethrown.
		db.beginTransaction();
		try {
			for (String create : databaseCreate) {
				db.execSQL(create);
			}
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
			throw e;
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// All schema changes between versions are left to the subclass.
		UpgradeDB(db, oldVersion, newVersion);
	}

	protected abstract void UpgradeDB(SQLiteDatabase db, int oldVersion, int newVersion);
}
