/*
 * Passes the index of each newly selected page, whether swiped to or set in code, to the
 * activity's showTab.
 */
package com.solrano.lxsystemmanager.deviceinfor;

import android.support.v4.view.ViewPager;

/** 页卡切换时移动菜单下的蓝线 */
class DeviceInforPageListener extends ViewPager.SimpleOnPageChangeListener {
	final DeviceInforActivity activity;

	DeviceInforPageListener(DeviceInforActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.showTab(position);
	}
}
