/*
 * Data access for the t_type table through the DbManager singleton. It reads every row into
 * ImeiBean objects, clears the table, and hands saves to TypeSaveTask on a new thread. Each save
 * deletes all rows before inserting, so the table holds at most one record written by this code.
 */
package com.solrano.loginlib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrano.loginlib.bean.ImeiBean;

import java.util.ArrayList;

public class TypeDao {

	Context context;

	/**
	 * @param context
	 */
	public TypeDao(Context context) {
		this.context = context;
	}

	/**
	 * 查找全部类型记录
	 * 
	 * @return
	 */
	public ArrayList<ImeiBean> findAllTypes() {
		Cursor cursor = null;

		ArrayList<ImeiBean> result = new ArrayList<ImeiBean>();
		try {

			// With no selection, every row is read; if an exception occurs, the rows read so far
			// are returned and the cursor is still closed in finally.
			cursor = DbManager.getInstance(context).getReadableDatabase()
					.query("t_type", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				ImeiBean type = new ImeiBean();
				type.typeid = cursor.getString(cursor
						.getColumnIndex("typeid"));
				type.typename = cursor.getString(cursor
						.getColumnIndex("typename"));
				result.add(type);

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 保存ImeiBean
	 * 
	 * @param type
	 * @return
	 */
	public boolean saveTypeAsync(ImeiBean type) {

		// Returns true as soon as the thread starts; whether the write succeeds is never reported
		// to the caller.
		new Thread(new TypeSaveTask(this, type)).start();

		return true;
	}

	/**
	 * 清空
	 */
	public int deleteAll() {
		int i = 0;
		try {
			SQLiteDatabase db = DbManager.getInstance(context).getWritableDatabase();
			// A null where clause deletes every row; the count is returned, or 0 if the delete
			// throws.
			i = db.delete("t_type", null, null);

		} catch (Exception e) {
		}
		return i;
	}
}
