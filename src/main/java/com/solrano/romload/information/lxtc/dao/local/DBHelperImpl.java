/*
 * Binds the generic DBHelper base to this app by passing a name, version and list of create
 * statements through each constructor unchanged. UpgradeDB is overridden with an empty body, so a
 * version change adds no upgrade steps of its own here.
 */
package com.solrano.romload.information.lxtc.dao.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.daquan.information.framework.db.DBHelper;

import java.util.List;

public class DBHelperImpl extends DBHelper {

	public DBHelperImpl(String name, int version, List<String> databaseCreate,
			Context context, SQLiteDatabase.CursorFactory factory) {
		super(name, version, databaseCreate, context, factory);
	}

	public DBHelperImpl(String name, int version, List<String> databaseCreate,
			Context context) {
		super(name, version, databaseCreate, context);
	}

	public DBHelperImpl(String name, int version, List<String> databaseCreate) {
		super(name, version, databaseCreate);
	}

	@Override
	protected void UpgradeDB(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
