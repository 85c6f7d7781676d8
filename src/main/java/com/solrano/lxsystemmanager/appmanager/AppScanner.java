/*
 * Builds an AppInfo for each installed package that has application info, marking system apps 1
 * and others 2. The whole list is posted before any size is known. Sizes then arrive one message
 * at a time, one for each package whose stats came back.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Handler;
import android.text.format.Formatter;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描已安装的应用：先把列表（RefreshHandler.APPS，obj 为 List&lt;AppInfo&gt;）交给 handler，再逐个
 * 经 PackageManager 隐藏的 getPackageSizeInfo 取大小，每得到一个发 RefreshHandler.SIZE（obj 为该 AppInfo）。
 */
public class AppScanner {

	public static void scan(final Context context, final Handler handler) {
		final PackageManager pm = context.getPackageManager();
		List<AppInfo> apps = new ArrayList<AppInfo>();
		for (PackageInfo pi : pm.getInstalledPackages(0)) {
			// Packages without applicationInfo are skipped, because the label, icon, path and
			// system flag all come from it.
			if (pi.applicationInfo == null) {
				continue;
			}
			AppInfo app = new AppInfo();
			app.packageName = pi.packageName;
			app.name = String.valueOf(pi.applicationInfo.loadLabel(pm));
			app.versionName = pi.versionName;
			app.path = pi.applicationInfo.sourceDir;
			app.icon = pi.applicationInfo.loadIcon(pm);
			app.uninstallState = (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? 1 : 2;
			apps.add(app);
		}
		// Sending the list first lets the screen show the apps while every sizeText is still null.
		handler.obtainMessage(RefreshHandler.APPS, apps).sendToTarget();
		for (final AppInfo app : apps) {
			try {
				// The method is reached by reflection because it is hidden. If the lookup or the
				// call throws, the trace is printed and the loop moves on, leaving that app
				// without a size.
				PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class).invoke(pm,
						app.packageName, new IPackageStatsObserver.Stub() {
							@Override
							public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
								// A failed or empty result sends nothing. Example: code 10 MB,
								// data 2 MB and cache 1 MB give a totalSize of 13 MB, while size
								// keeps only the 10 MB of code.
								if (succeeded && stats != null) {
									app.size = stats.codeSize;
									app.totalSize = stats.codeSize + stats.dataSize + stats.cacheSize;
									app.sizeText = Formatter.formatFileSize(context, app.totalSize);
									handler.obtainMessage(RefreshHandler.SIZE, app).sendToTarget();
								}
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
