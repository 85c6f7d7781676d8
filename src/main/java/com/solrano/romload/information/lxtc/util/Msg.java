/*
 * Static helpers: short toasts from text or a string resource, and an indeterminate, cancelable
 * progress dialog kept in a static field.
 */
package com.solrano.romload.information.lxtc.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息: toasts, and one waiting dialog at a time.
 */
public class Msg {
	private static ProgressDialog dialog;

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showdialog(Activity act, String msg) {
		// Closing any earlier dialog first keeps the field pointing at the only one open.
		hideDialog();
		dialog = ProgressDialog.show(act, null, msg, true, true);
	}

	public static void hideDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
