/*
 * Builds the recycle and backup folder paths under external storage and reads package info from an
 * APK file on disk.
 */
package com.solrano.lxsystemmanager.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

/** APK 文件：回收站与备份箱目录，读 APK 的包信息 */
public class ApkUtil {
	private static String dir(String name) {
		// For example, "recycle" gives "<external storage>/solrano/sjgs/recycle".
		return Environment.getExternalStorageDirectory().getPath() + "/solrano/sjgs/" + name;
	}

	/** 回收站 */
	public static String getRecycleDir() {
		return dir("recycle");
	}

	/** 备份箱 */
	public static String getBackupDir() {
		return dir("backup");
	}

	/** APK 文件的包信息（图标、名称从该文件读）；不是 APK 时为 null */
	public static PackageInfo getApkInfo(PackageManager pm, String path) {
		PackageInfo info = pm.getPackageArchiveInfo(path, 0);
		if (info != null && info.applicationInfo != null) {
			// Points both source paths at the archive, so resources loaded through this
			// ApplicationInfo come from that file.
			info.applicationInfo.sourceDir = path;
			info.applicationInfo.publicSourceDir = path;
		}
		return info;
	}
}
