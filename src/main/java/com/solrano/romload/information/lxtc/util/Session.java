/*
 * Stores one string in the shared-preferences file named session through SharePrefsHelper;
 * setJsessionId writes it and getJsessionId reads it back.
 */
package com.solrano.romload.information.lxtc.util;

import com.solrano.romload.information.framework.util.MyApplication;
import com.solrano.romload.information.framework.util.SharePrefsHelper;

/**
 * 封装类 用来操作SharePref
 * 
 */
public class Session {

	public static final String SESSION_FILE = "session";

	public static final SharePrefsHelper sessionSp = new SharePrefsHelper(
			MyApplication.getAppContext(), SESSION_FILE, 0);
	
	public static final String FORUM_INFO="forum_Info";

	public static void setJsessionId(String jsessionid) {
		setString(FORUM_INFO, jsessionid);
	}

	public static String getJsessionId() {
		// Reads the same FORUM_INFO key that setJsessionId writes, passing servertime as the
		// helper's second argument.
		return getString(FORUM_INFO, "servertime");
	}

	private static String getString(String tag, String key) {
		return sessionSp.getString(tag,key);
	}

	private static void setString(String tag, String value) {
		sessionSp.setString(tag, value);
	}
}
