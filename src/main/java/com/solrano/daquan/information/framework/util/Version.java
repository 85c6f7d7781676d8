/*
 * Reads the app's version name and code from the package manager and the device identifier from
 * the telephony service, all through the application context.
 */
package com.solrano.daquan.information.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

public class Version {

	public static String getVersionName() {
		Context context = MyApplication.getAppContext();
		PackageManager manager = context.getPackageManager();
		String name  = "";
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			Loger.d(info.versionName);
			name = 	info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	
		// If the package lookup threw, the name stays empty; getVersionCode likewise returns 0.
		return name ;
	}
	
	public static int getVersionCode(){
		int code = 0 ;
		Context context = MyApplication.getAppContext();
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
	        Loger.d("versionCode = " + info.versionCode);
			code = info.versionCode ;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	
		return code ;
	}
	
	/**
	 * 获取设备唯一标识
	 * @return
	 */
	public static String getDeviceID() {
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission, or the platform throws SecurityException,
		// and it can return null.
		String imei = tm.getDeviceId();
		return imei;
	}

}
