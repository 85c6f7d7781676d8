/*
 * Maps a path to a FileCategory by the lower-cased text after the last dot of its final segment,
 * checking the enum's extension lists in declaration order; anything unmatched is Other.
 */
package com.solrano.sendtopic.file;

import java.util.Locale;

/** 按扩展名给文件分类 */
public class FileCategoryHelper {
	public enum FileCategory {
		Picture("jpg", "jpeg", "png", "gif", "bmp", "webp"),
		Music("mp3", "wma", "amr", "aac", "m4a", "ogg", "wav", "flac", "mid"),
		Video("mp4", "3gp", "avi", "rmvb", "rm", "mkv", "flv", "wmv", "mov"),
		Doc("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "wps", "umd", "chm"),
		Zip("zip", "rar", "7z", "tar", "gz"),
		Apk("apk", "jar", "sis", "sisx"),
		Other;

		private final String[] extensions;

		FileCategory(String... extensions) {
			this.extensions = extensions;
		}
	}

	public static FileCategory getCategory(String path) {
		String name = path == null ? "" : FileProvider.getFileName(path);
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			// Locale.US keeps case folding the same on every device locale; "/sdcard/A.JPG" gives
			// "jpg" and so Picture, while "a." gives an empty extension and falls to Other.
			String extension = name.substring(dot + 1).toLowerCase(Locale.US);
			for (FileCategory category : FileCategory.values()) {
				for (String e : category.extensions) {
					if (e.equals(extension)) {
						return category;
					}
				}
			}
		}
		return FileCategory.Other;
	}
}
