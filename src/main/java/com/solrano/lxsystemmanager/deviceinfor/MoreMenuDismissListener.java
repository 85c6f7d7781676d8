/*
 * Makes the activity's moreButton clickable again whenever the popup it is attached to is
 * dismissed.
 */
package com.solrano.lxsystemmanager.deviceinfor;

import android.widget.PopupWindow;

/** 更多菜单关闭后，更多按钮可以再点 */
class MoreMenuDismissListener implements PopupWindow.OnDismissListener {
	final SystemInforActivity activity;

	MoreMenuDismissListener(SystemInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.moreButton.setClickable(true);
	}
}
