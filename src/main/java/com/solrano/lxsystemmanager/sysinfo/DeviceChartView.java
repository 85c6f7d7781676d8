/*
 * A bare View that only keeps a reference to its DeviceInfoFragment and overrides no drawing or
 * measuring.
 */
package com.solrano.lxsystemmanager.sysinfo;

import android.content.Context;
import android.view.View;

/**
 * 设备信息页末尾的 1 像素视图。
 */
class DeviceChartView extends View {
	final DeviceInfoFragment fragment;

	DeviceChartView(DeviceInfoFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}
}
