package com.solrano.message.util;

import android.util.Log;

/** The message part's debug log. */
public class MessageLogger {
	private static final String TAG = "message";

	public static void log(String text) {
		Log.d(TAG, String.valueOf(text));
	}
}
