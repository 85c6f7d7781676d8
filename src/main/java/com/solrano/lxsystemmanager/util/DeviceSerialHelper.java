/*
 * Gathers device facts for display: byte totals and free space for internal and external storage,
 * four raw /proc/meminfo lines, and an identifier taken from the IMEI or the hardware serial. Each
 * method stands alone. Failures come back as null, or as "" for the IMEI, rather than as
 * exceptions.
 */
package com.solrano.lxsystemmanager.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 设备信息：存储与 SD 卡容量（字节），/proc/meminfo，IMEI 与串号。
 */
public class DeviceSerialHelper {

	private static long[] size(String path) {
		StatFs stat = new StatFs(path);
		// Bytes are block counts times block size. For example, 1000 blocks of 4096 bytes give
		// 4,096,000; the second value counts only the available blocks.
		return new long[] { stat.getBlockCountLong() * stat.getBlockSizeLong(),
				stat.getAvailableBlocksLong() * stat.getBlockSizeLong() };
	}

	/** 手机存储：总容量、可用容量 */
	public static long[] getStorageSize() {
		return size(Environment.getDataDirectory().getPath());
	}

	/** SD卡：总容量、可用容量；没有 SD 卡时为 null */
	public static long[] getSdcardSize() {
		// Only a mounted state counts; read-only or removed storage returns null.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		return size(Environment.getExternalStorageDirectory().getPath());
	}

	/**
	 * /proc/meminfo 的 MemTotal、MemFree、Buffers、Cached 四行（单位 kB），缺一行或读不到时为 null。
	 */
	public static String[] getMemInfo() {
		String[] keys = { "MemTotal:", "MemFree:", "Buffers:", "Cached:" };
		String[] lines = new String[keys.length];
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			for (String line; (line = reader.readLine()) != null;) {
				for (int i = 0; i < keys.length; i++) {
					// The whole line, label included, is kept. A later line with the same label
					// overwrites an earlier one.
					if (line.startsWith(keys[i])) {
						lines[i] = line;
					}
				}
			}
		} catch (IOException e) {
			return null;
		}
		// All four lines must be present; a single missing label makes the whole result null.
		for (String line : lines) {
			if (line == null) {
				return null;
			}
		}
		return lines;
	}

	/** IMEI；读不到（无权限、无电话功能）时为 "" */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			// Any failure, such as a missing permission, is reported as an empty string.
			return "";
		}
	}

	/** 设备串号：IMEI，没有时为硬件序列号 */
	public static String getDeviceSerial(Context context) {
		String imei = getImei(context);
		// A null or empty IMEI falls back to Build.SERIAL.
		return TextUtils.isEmpty(imei) ? Build.SERIAL : imei;
	}
}
