/*
 * Keeps a PopupWindow, its content view and its host activity for subclasses, which build the
 * window in the initVis, initEvents and initDatas hooks. Each public method here passes its call
 * on to that window and does nothing while the window is null, so calls made before a subclass
 * creates it, or after destroy, are ignored.
 */
package com.solrano.sjgs.popuwindow;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.solrano.sjgs.BaseActivity;

public class BasePopuWindow {
	protected PopupWindow popupWindow;
	protected View contentView;
	protected BaseActivity bact;
	protected Activity act;

	protected void initVis() {
	}

	protected void initEvents() {
	}

	protected void initDatas() {
	}

	/**
	 * Hides the window only if it is showing. Any exception is printed and swallowed, so the
	 * caller never sees it.
	 */
	public void dismiss() {
		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Unlike dismiss, this also drops the reference, so every later call on this object does
	 * nothing.
	 */
	public void destroy() {
		try {
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOutsideTouchable(boolean answer) {
		if (popupWindow != null) {
			popupWindow.setOutsideTouchable(answer);
		}
	}

	public void setFocusable(boolean answer) {
		if (popupWindow != null) {
			popupWindow.setFocusable(answer);
		}
	}

	public void setTouchable(boolean answer) {
		if (popupWindow != null) {
			popupWindow.setTouchable(answer);
		}
	}

	/**
	 * Returns 0 when there is no window or when reading the width throws.
	 */
	public int getWidth() {
		int width = 0;
		try {
			if (popupWindow != null) {
				width = popupWindow.getWidth();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return width;
	}

	public void setSoftInputMode(int mode) {
		try {
			if (popupWindow != null) {
				popupWindow.setSoftInputMode(mode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
		if (popupWindow != null) {
			popupWindow.setOnDismissListener(onDismissListener);
		}
	}

}
