package com.solrano.common.utils;

import android.widget.LinearLayout;

public class ViewHelper {

	/** LinearLayout parameters of the given width and height (-1 match parent, -2 wrap content). */
	public static LinearLayout.LayoutParams getLLParam(int width, int height) {
		return new LinearLayout.LayoutParams(width, height);
	}
}
