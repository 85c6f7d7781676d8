package com.solrano.message.util;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Local file chores of the chat: extensions, the types that may be sent, and deleting. */
public class FileOps {
	/** The file types a chat may send, by extension, with their MIME types. */
	private static final Map<String, String> TYPES = new HashMap<String, String>();

	static {
		String[][] types = { { "txt", "text/plain" }, { "htm", "text/html" }, { "html", "text/html" },
				{ "doc", "application/msword" },
				{ "docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document" },
				{ "xls", "application/vnd.ms-excel" },
				{ "xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" },
				{ "ppt", "application/vnd.ms-powerpoint" },
				{ "pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation" },
				{ "pdf", "application/pdf" }, { "chm", "application/x-chm" },
				{ "zip", "application/zip" }, { "rar", "application/x-rar-compressed" },
				{ "7z", "application/x-7z-compressed" }, { "apk", "application/vnd.android.package-archive" },
				{ "jpg", "image/jpeg" }, { "jpeg", "image/jpeg" }, { "png", "image/png" }, { "gif", "image/gif" },
				{ "bmp", "image/bmp" }, { "mp3", "audio/mpeg" }, { "wav", "audio/x-wav" }, { "amr", "audio/amr" },
				{ "aac", "audio/aac" }, { "ogg", "audio/ogg" }, { "mid", "audio/midi" }, { "mp4", "video/mp4" },
				{ "3gp", "video/3gpp" }, { "avi", "video/x-msvideo" }, { "wmv", "video/x-ms-wmv" },
				{ "rmvb", "application/vnd.rn-realmedia-vbr" }, { "mkv", "video/x-matroska" },
				{ "flv", "video/x-flv" } };
		for (String[] type : types) {
			TYPES.put(type[0], type[1]);
		}
	}

	/** The extension after the last dot of the name, in lower case: "a/b.JPG" gives "jpg"; "" without one. */
	public static String getExtension(String path) {
		if (path == null) {
			return "";
		}
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	/** Whether a file of this path's extension may be sent (documents, archives, pictures, sound, video). */
	public static boolean isSupportedType(String path) {
		return TYPES.containsKey(getExtension(path));
	}

	/** The MIME type of the path's extension; null for a type that may not be sent. */
	static String getMimeType(String path) {
		return TYPES.get(getExtension(path));
	}

	/** Deletes the file; false when there is none or it stays. */
	public static boolean delete(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		return file.isFile() && file.delete();
	}

	/** The same as delete. */
	public static boolean deleteFile(String path) {
		return delete(path);
	}
}
