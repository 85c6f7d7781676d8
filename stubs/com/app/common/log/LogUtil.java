/*
 * Stand-in for the maker's shared log library (com.app.common.log), which no registry serves: it
 * writes to Android's log under one tag.
 */
package com.app.common.log;

import android.util.Log;

public final class LogUtil {
	private static final String TAG = "LogUtil";

	private LogUtil() {
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
