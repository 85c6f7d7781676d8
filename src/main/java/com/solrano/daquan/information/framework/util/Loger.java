/*
 * Writes debug and error lines under a single tag, so all of this output can be filtered together.
 */
package com.solrano.daquan.information.framework.util;

import android.util.Log;

/**
 * 日志
 */
public class Loger {

	private static final String TAG = "daquan";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
