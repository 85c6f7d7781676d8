/*
 * Whitespace-only text counts as empty; e.g. three spaces give true.
 */
package com.solrano.sendtopic.audio;

/** 字符串工具 */
public class StringUtils {
	/** null 或只有空白 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
