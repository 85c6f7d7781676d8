package com.solrano.loginlib.bean;

import android.graphics.drawable.Drawable;

/** A saved login (a row of loginrecord.db's users table). */
public class LoginRecordBean extends BaseUserBean {
	public Drawable avatar;
	public long lastlogintime;
}
