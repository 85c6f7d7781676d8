/*
 * External storage counts as available only when its state is MEDIA_MOUNTED, so read-only media
 * count as unavailable.
 */
package com.solrano.sendtopic.audio;

import android.os.Environment;

/** 存储卡 */
public class StorageUtil {
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
