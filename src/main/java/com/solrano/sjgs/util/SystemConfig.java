package com.solrano.sjgs.util;

import android.content.Context;

import com.solrano.common.util.PrefsUtil;

/**
 * Settings kept in the app's one settings store (PrefsUtil's): longs, and switches such as
 * NO_IMG_MODE (posts shown without their pictures).
 */
public class SystemConfig {
	public static final String NO_IMG_MODE = "no_img_mode";

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PrefsUtil.getBoolean(context, key, defValue);
	}

	public static void putLong(Context context, String key, long value) {
		context.getApplicationContext().getSharedPreferences(PrefsUtil.NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defValue) {
		return context.getApplicationContext().getSharedPreferences(PrefsUtil.NAME, Context.MODE_PRIVATE).getLong(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PrefsUtil.putBoolean(context, key, value);
	}
}
