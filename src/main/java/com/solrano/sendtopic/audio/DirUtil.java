/*
 * Returns whether path is a directory afterwards, creating it and any missing parents when absent.
 */
package com.solrano.sendtopic.audio;

import java.io.File;

/** 目录工具 */
public class DirUtil {
	/** 目录不存在时建立 */
	public static boolean ensureDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
