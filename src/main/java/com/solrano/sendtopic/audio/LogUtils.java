/*
 * Writes info-level messages under the tag sendtopic; a null message is logged as the text null.
 */
package com.solrano.sendtopic.audio;

import android.util.Log;

/** 发帖的日志 */
public class LogUtils {
	public static void log(String msg) {
		Log.i("sendtopic", String.valueOf(msg));
	}
}
