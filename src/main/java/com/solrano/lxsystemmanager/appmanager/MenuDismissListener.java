/*
 * Makes the activity's menuButton clickable again whenever a popup it listens to is dismissed.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.widget.PopupWindow;

/** 菜单关闭后，菜单按钮可以再点 */
class MenuDismissListener implements PopupWindow.OnDismissListener {
	final AppManagerActivity activity;

	MenuDismissListener(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.menuButton.setClickable(true);
	}
}
