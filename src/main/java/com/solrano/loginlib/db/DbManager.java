/*
 * Keeps one DbManager per application context and hands out the readable or writable database of
 * its single DatabaseHelper.
 */
package com.solrano.loginlib.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Holds the one open loginrecord.db for the app. */
public class DbManager {
	private static DbManager instance;
	private final DatabaseHelper helper;
	private final Context appContext;

	private DbManager(Context context) {
		appContext = context.getApplicationContext();
		helper = new DatabaseHelper(this, appContext);
	}

	public static synchronized DbManager getInstance(Context context) {
		// The application contexts are compared, so all activities of one app share an instance; a
		// different application context replaces it.
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new DbManager(context);
		}
		return instance;
	}

	public SQLiteDatabase getReadableDatabase() {
		return helper.getReadableDatabase();
	}

	public SQLiteDatabase getWritableDatabase() {
		return helper.getWritableDatabase();
	}
}
