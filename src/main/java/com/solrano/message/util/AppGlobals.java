package com.solrano.message.util;

import android.content.pm.ApplicationInfo;

/**
 * What the message screens keep of the app once one of them has started (the map screen sets it).
 */
public class AppGlobals {
	/** The app's package information. */
	public static ApplicationInfo appInfo;
}
