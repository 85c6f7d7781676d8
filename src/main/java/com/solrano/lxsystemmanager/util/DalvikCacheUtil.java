/*
 * Lists and deletes files in the dalvik cache directory through root shell commands from
 * ProcessRunner. cacheDir is static and shared, so setCacheDir changes it for every later call.
 * Paths are wrapped by quote before reaching the shell.
 */
package com.solrano.lxsystemmanager.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * dalvik 缓存：cacheDir（/data/dalvik-cache，可设置）里的文件，经 ProcessRunner 以 root 列出与删除。
 */
public class DalvikCacheUtil {
	private static String cacheDir = "/data/dalvik-cache";

	public static void setCacheDir(String dir) {
		cacheDir = dir;
	}

	/** 缓存文件名到大小（字节）；读不到时为空 */
	public static Map<String, Long> list() {
		Map<String, Long> files = new LinkedHashMap<String, Long>();
		// Prints "size name" for each regular file. The trailing true keeps the exit code at 0
		// even when the last [ -f ] test fails, because run returns null on a non-zero exit.
		String out = ProcessRunner.get().run("cd " + quote(cacheDir) + " && for f in *; do [ -f \"$f\" ] && echo \"$(wc -c < \"$f\") $f\"; done; true");
		if (out == null) {
			return files;
		}
		for (String line : out.split("\n")) {
			// The limit of 2 keeps file names that contain spaces whole.
			String[] sizeAndName = line.trim().split(" ", 2);
			if (sizeAndName.length == 2) {
				try {
					files.put(sizeAndName[1], Long.parseLong(sizeAndName[0].trim()));
				} catch (NumberFormatException e) {
					// not a file line
				}
			}
		}
		return files;
	}

	/** 删除一个缓存文件（只取文件名，不出缓存目录） */
	public static boolean delete(String name) {
		// Keeps only the text after the last slash: "a/b.dex" gives "b.dex", and a name with no
		// slash is used as is.
		String file = name.substring(name.lastIndexOf('/') + 1);
		return ProcessRunner.get().run("rm -f " + quote(cacheDir + "/" + file)) != null;
	}

	private static String quote(String text) {
		// Single-quotes the text. Each embedded quote closes the quote, adds an escaped quote,
		// then reopens it, so a'b becomes 'a'\''b'.
		return "'" + text.replace("'", "'\\''") + "'";
	}
}
