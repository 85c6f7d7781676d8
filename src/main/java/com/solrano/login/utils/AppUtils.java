/*
 * Static helpers for the login screens. The lookups that can fail (metadata, device id, number
 * parsing, deleting a file, drawables) turn the failure into "", 0, false or null instead of
 * throwing.
 */
package com.solrano.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;

/** Small helpers of the login screens. */
public class AppUtils {
	/** Broadcast when the logged-in user's profile changed. */
	public static final String ACTION_USERINFO_CHANGED = "com.solrano.login.USERINFO_CHANGED";

	public static int dipToPixels(Context context, float dip) {
		// Rounds to the nearest pixel; for example, 3 dip at density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// String.valueOf turns non-string metadata, such as integers, into text; a missing key
			// or a failed lookup gives "".
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/** Hides the keyboard the login form opened. */
	public static void afterLogin(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token and nothing to hide.
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** The phone's IMEI, or "" where it can't be read. */
	public static String getDeviceId(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * " 42 " gives 42; null, empty or non-numeric text gives 0.
	 */
	public static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static void onUserInfoChanged(Activity activity) {
		// Reaches the receivers registered for ACTION_USERINFO_CHANGED.
		activity.sendBroadcast(new Intent(ACTION_USERINFO_CHANGED));
	}

	public static boolean deleteFile(String path) {
		// False for a null path or a failed delete.
		return path != null && new File(path).delete();
	}

	public static Drawable loadDrawable(Context context, int resId) {
		try {
			return context.getResources().getDrawable(resId);
		} catch (Throwable e) {
			return null;
		}
	}
}
