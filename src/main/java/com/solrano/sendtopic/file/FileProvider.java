package com.solrano.sendtopic.file;

/** 文件路径的各部分 */
public class FileProvider {
	/** 路径的最后一段，如 /sdcard/a/b.txt 的 b.txt */
	public static String getFileName(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
