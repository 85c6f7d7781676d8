/*
 * Formats byte counts with at most two decimals and trailing zeros trimmed.
 */
package com.solrano.sendtopic.util;

import java.io.File;
import java.util.Locale;

/** 文件大小的写法：B、KB、MB、GB */
public class FileSizeUtil {
	/** 如 512B、1.5KB、2.25MB */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = size / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// The regex drops trailing zeros and a bare dot: 1536 gives "1.50" then 1.5KB, and 1024
		// gives "1.00" then 1KB.
		String text = String.format(Locale.US, "%.2f", value).replaceAll("\\.?0+$", "");
		return text + units[unit];
	}

	/** 路径所指文件的大小 */
	public static String getFormattedSize(String path) {
		return formatSize(new File(path).length());
	}
}
