package com.solrano.message.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Reads what AppGlobals keeps.
 */
public class AppInit {
	/** The app's package information. */
	public static ApplicationInfo getAppInfo(Context context) {
		return context.getApplicationContext().getApplicationInfo();
	}
}
