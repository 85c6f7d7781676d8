/*
 * Background writer that replaces the contents of t_type with a single ImeiBean, deleting old rows
 * before inserting.
 */
package com.solrano.loginlib.db;

import android.content.ContentValues;

import com.solrano.loginlib.bean.ImeiBean;

class TypeSaveTask implements Runnable {

	final TypeDao dao;
	private final ImeiBean type;

	TypeSaveTask(TypeDao dao, ImeiBean type) {
		super();
		this.dao = dao;
		this.type = type;
	}

	@Override
	public void run() {
		// Locking on the class serialises concurrent saves; otherwise two tasks could both delete
		// and then both insert, leaving two rows.
		synchronized (TypeSaveTask.class) {
		try {
			// 先清空旧记录
			dao.deleteAll();
			// 新建记录
			ContentValues values = new ContentValues();
			// 类型id
			values.put("typeid", type.typeid);
			// 类型名
			values.put("typename", type.typename);

			DbManager.getInstance(dao.context).getWritableDatabase().insert("t_type", null, values);

		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}

}
