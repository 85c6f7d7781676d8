/*
 * Checks an extension against a fixed set of upload types. Matching is exact and case-sensitive,
 * so callers must pass lower case; e.g. jpg is accepted and JPG is rejected.
 */
package com.solrano.sendtopic.bean;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** 服务器收的附件类型（扩展名，小写） */
public class Constant {
	private static final Set<String> UPLOAD_TYPES = new HashSet<String>(Arrays.asList("jpg", "jpeg", "png", "gif", "bmp",
			"mp3", "wma", "amr", "aac", "m4a", "mp4", "3gp", "avi", "rmvb", "apk", "jar", "sis", "sisx", "zip", "rar", "txt",
			"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "umd", "chm"));

	public static boolean canUpload(String extension) {
		return UPLOAD_TYPES.contains(extension);
	}
}
