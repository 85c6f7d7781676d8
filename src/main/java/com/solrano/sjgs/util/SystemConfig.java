package com.solrano.sjgs.util;

import android.content.Context;

import com.solrano.common.util.PrefsUtil;

/**
 * Long settings, kept in the app's one settings store (PrefsUtil's).
 */
public class SystemConfig {
	public static void putLong(Context context, String key, long value) {
		context.getApplicationContext().getSharedPreferences(PrefsUtil.NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return context.getApplicationContext().getSharedPreferences(PrefsUtil.NAME, Context.MODE_PRIVATE).getLong(key, defValue);
	}
}
