/*
 * Reads this app's version name and version code from its own PackageInfo, and the device id from
 * the telephony service, all through the application context.
 */
package com.solrano.romload.information.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

/**
 * 获取版本号
 */

public class Version {
	/** 
     * 获取当前客户端版本信息 
     * @return 
     *  当前版本Name 
     */ 
	public static String getVersionName(){
		Context context = MyApplication.getAppContext();
		PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;  
        // Stays empty if the package lookup fails, so callers get an empty name rather than an
        // exception.
        String versionName = "";
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			Loger.d(packInfo.versionName);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	public static int getVersionCode(){
		// Stays 0 if the package lookup fails.
		int versionCode = 0;
		Context context = MyApplication.getAppContext();
		PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;  
		try {
			packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
			Loger.d("versionCode = " +packInfo.versionCode);
			versionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	public static String getDeviceID(){
		TelephonyManager tm = (TelephonyManager) MyApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony service's device id is returned as is, with no check on the value.
		String deviceid = tm.getDeviceId();
		return deviceid;
	}
}
