package com.solrano.message.friend.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.solrano.message.view.TipDialog;

/** The soft keyboard of an input field, and the short tips the friend and group screens show. */
public class InputMethodUtil {

	private static InputMethodManager manager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/** Focuses the view and opens the keyboard for it. */
	public static void showSoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		view.requestFocus();
		InputMethodManager imm = manager(context);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Closes the keyboard of the view's window. */
	public static void hideSoftInput(Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		InputMethodManager imm = manager(context);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Opens the keyboard when it is closed and closes it when it is open. */
	@SuppressWarnings("deprecation")
	public static void toggleInputMethod(Context context, View view) {
		if (context == null) {
			return;
		}
		InputMethodManager imm = manager(context);
		if (imm != null) {
			imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/** The same as toggleInputMethod. */
	public static void toggleKeyboard(Context context, View view) {
		toggleInputMethod(context, view);
	}

	/**
	 * A TipDialog of the icon and text, centred across and at y (a fraction of the screen's height)
	 * down, closing after duration milliseconds.
	 */
	public static void showTip(Context context, float y, long duration, int icon, String text) {
		TipDialog tip = new TipDialog(context, 0.5f, y, icon, text);
		tip.setDuration(duration);
		tip.show();
	}

	/** The same as showTip. */
	public static void showToast(Context context, float y, long duration, int icon, String text) {
		showTip(context, y, duration, icon, text);
	}

	/** The same as showTip. */
	public static void showIconToast(Context context, float y, long duration, int icon, String text) {
		showTip(context, y, duration, icon, text);
	}

	/** The same as showTip. */
	public static void showTipDialog(Context context, float y, long duration, int icon, String text) {
		showTip(context, y, duration, icon, text);
	}
}
