/*
 * Formats sizes through FileSizeUtil and takes extensions from the file name that FileProvider
 * gives for a path.
 */
package com.solrano.sendtopic.audio;

import com.solrano.sendtopic.file.FileProvider;
import com.solrano.sendtopic.util.FileSizeUtil;

/** 文件的大小与扩展名 */
public class FormatUtils {
	public static String formatSize(long size) {
		return FileSizeUtil.formatSize(size);
	}

	/** 文件名最后一个点之后的部分，没有点时为空串 */
	public static String getExtension(String path) {
		String name = FileProvider.getFileName(path);
		int dot = name.lastIndexOf('.');
		// A name ending in a dot also gives an empty string; e.g. "file." has the dot at index 4,
		// and substring(5) is empty.
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
