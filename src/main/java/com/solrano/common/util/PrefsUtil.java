/*
 * Wraps one private SharedPreferences file with typed getters and putters. Each call looks the
 * file up through the application context, and each put commits before it returns.
 */
package com.solrano.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings store (the login state among it), shared by every part.
 */
public class PrefsUtil {
	/**
	 * Renaming this points every caller at a new, empty store, and values saved under the old name
	 * are no longer read.
	 */
	public static final String NAME = "sjgs_prefs";

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to disk on the calling thread and blocks until it finishes; its boolean
		// result is dropped.
		prefs(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
