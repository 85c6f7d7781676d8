/*
 * Background job started by UserDao.saveUser that replaces a user's login record. It builds a row
 * with the encoded password, the current time in milliseconds as lastlogintime, and the downloaded
 * avatar bytes (null if the download fails). It deletes that user's existing rows and then inserts
 * the new one.
 */
package com.solrano.loginlib.db;

import android.content.ContentValues;
import android.util.Log;

import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.loginlib.codec.PasswordCodec;

import java.util.Date;

class UserSaveTask implements Runnable {

	final UserDao dao;
	private final BaseUserBean user;

	UserSaveTask(UserDao dao, BaseUserBean user) {
		super();
		this.dao = dao;
		this.user = user;
	}

	@Override
	public void run() {
		try {
			// 新建记录
			ContentValues values = new ContentValues();
			// 用户id
			values.put("userid", user.userid);
			// 昵称
			values.put("nick", user.nick);
			values.put("lxt", user.lxt);
			// 密码
			values.put("password", PasswordCodec.encode(user.password));
			// 最后登录时间
			values.put("lastlogintime", new Date().getTime());
			// 头像
			values.put("avatar", dao.downloadBytes(user.userface));

			// 删除这个用户的所有登录记录
			dao.deleteByUserId(user.userid);
			// insertRecord refuses ids that already exist, so the delete just above is what lets
			// the fresh row with its new login time take the old one's place.
			dao.insertRecord(values);
		} catch (Exception e) {
			// Failures are only logged; saveUser has already returned true to its caller.
			Log.e("UserSaveTask", "save user record failed", e);
		}
	}

}
