package com.solrano.sjgs.util;

import android.content.Context;

import com.solrano.common.util.PrefsUtil;

/**
 * The reader's settings: the text size of posts ("fontsize" in the settings, in sp; 16 when unset).
 */
public class SetUp {
	public static int getFontSize(Context context) {
		return PrefsUtil.getInt(context, "fontsize", 16);
	}

	/** Stores the text size (sp) that getFontSize reads (the settings screen). */
	public static void setFontSize(Context context, int size) {
		PrefsUtil.putInt(context, "fontsize", size);
	}
}
