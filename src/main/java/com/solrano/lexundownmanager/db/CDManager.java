/*
 * Keeps download records in one SQLite table keyed by url, so saving a url that is already there
 * replaces its row. One static helper is shared by every instance and is rebuilt only when a
 * different Application is passed; each method opens the writable database through db. Reads go
 * through query, which always binds STATE_DONE, so the two listing methods split the rows into
 * finished and unfinished ones. resetDownloadingfile turns rows left in STATE_LOADING into
 * STATE_STOP.
 */
package com.solrano.lexundownmanager.db;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solrano.lexundownmanager.bean.CDFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Records the download manager's files (url, name, path, sizes, state) in a SQLite table.
 */
public class CDManager {
	/**
	 * Also used by DBHelper.onCreate, so the created table and the queries name the same table.
	 */
	private static final String TABLE = "downfile";
	private static DBHelper helper;
	private static Application helperApp;

	/**
	 * Synchronized so that two threads calling at once cannot each build a helper; the same helper
	 * is reused while the same Application comes in.
	 */
	private static synchronized SQLiteDatabase db(Application app) {
		if (helper == null || helperApp != app) {
			helper = new DBHelper(app);
			helperApp = app;
		}
		return helper.getWritableDatabase();
	}

	public boolean isExistsDownloaded(Application app, String fileUrl) {
		// True only when a row for the url has STATE_DONE; a url that is recorded but unfinished
		// gives false.
		Cursor c = db(app).rawQuery("SELECT url FROM " + TABLE + " WHERE url = ? AND state = ?",
				new String[] { fileUrl, String.valueOf(CDFile.STATE_DONE) });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public List<CDFile> getAllDownLoadingFile(Application app, Context context) {
		// Every state but STATE_DONE: waiting, loading, stopped and failed rows, ordered by rowid.
		return query(app, "state <> ?");
	}

	public List<CDFile> getAllDownLoadedFile(Application app, Context context) {
		return query(app, "state = ?");
	}

	/** Files left downloading (by an earlier run) are marked stopped. */
	public void resetDownloadingfile(Application app, Context context) {
		ContentValues values = new ContentValues();
		values.put("state", CDFile.STATE_STOP);
		db(app).update(TABLE, values, "state = ?", new String[] { String.valueOf(CDFile.STATE_LOADING) });
	}

	public void save(Application app, CDFile f) {
		ContentValues values = new ContentValues();
		values.put("url", f.fileUrl);
		values.put("name", f.fileName);
		values.put("path", f.filePath);
		values.put("size", f.fileSize);
		values.put("downsize", f.downSize);
		values.put("state", f.state);
		// url is the primary key, so a second save of the same url removes the old row and inserts
		// the new values.
		db(app).insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delete(Application app, String fileUrl) {
		db(app).delete(TABLE, "url = ?", new String[] { fileUrl });
	}

	private List<CDFile> query(Application app, String where) {
		List<CDFile> list = new ArrayList<CDFile>();
		Cursor c = db(app).query(TABLE, new String[] { "url", "name", "path", "size", "downsize", "state" },
				where, new String[] { String.valueOf(CDFile.STATE_DONE) }, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				CDFile f = new CDFile();
				// Column indexes follow the projection order above: url, name, path, size,
				// downsize, state.
				f.fileUrl = c.getString(0);
				f.fileName = c.getString(1);
				f.filePath = c.getString(2);
				f.fileSize = c.getLong(3);
				f.downSize = c.getLong(4);
				f.state = c.getInt(5);
				list.add(f);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static class DBHelper extends SQLiteOpenHelper {
		DBHelper(Context context) {
			// onCreate runs only when this database file does not exist yet.
			super(context, "lexundownload.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, name TEXT, path TEXT,"
					+ " size INTEGER, downsize INTEGER, state INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
