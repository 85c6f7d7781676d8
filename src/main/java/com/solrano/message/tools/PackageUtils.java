package com.solrano.message.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * An installed package's flag: the integer meta-data "package_flag" of its manifest's application
 * (1: pictures are re-sent only on Wi-Fi), 0 when it has none.
 */
public class PackageUtils {
	public static int getPackageFlag(Context context, String packageName) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
			return info.metaData == null ? 0 : info.metaData.getInt("package_flag", 0);
		} catch (Exception e) {
			return 0;
		}
	}
}
