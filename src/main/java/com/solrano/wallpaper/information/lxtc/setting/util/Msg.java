package com.solrano.wallpaper.information.lxtc.setting.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class Msg {

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
