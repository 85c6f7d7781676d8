/*
 * Cuts a URL at its first '?' and keeps what follows the last '/', so "a/b.png?x=1" gives "b.png".
 */
package com.solrano.common.util;

/** 由地址得到文件名 */
public class FileNameUtil {
	/** 地址的最后一段（去掉参数）；空地址为 "" */
	public static String toFileName(String url) {
		if (url == null) {
			return "";
		}
		String name = url;
		int query = name.indexOf('?');
		if (query >= 0) {
			name = name.substring(0, query);
		}
		return name.substring(name.lastIndexOf('/') + 1);
	}
}
