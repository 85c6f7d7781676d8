/*
 * True only while an active network is connected.
 */
package com.solrano.daquan.information.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 手机状态
 */
public class PhoneStateUtil {

	/** 是否有可用网络 */
	public static boolean hasInternet(Context context) {
		// Unlike HttpResult's check, this one has no null guard: a null context or a null manager
		// throws.
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
