/*
 * Serves pages straight from the activity's fragments list: page i is fragments.get(i), and the
 * count is the list's size. Changing the list later needs notifyDataSetChanged on this adapter.
 */
package com.solrano.lxsystemmanager.deviceinfor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** 设备信息的页：activity.fragments，按顺序 */
class DeviceInforPagerAdapter extends FragmentPagerAdapter {
	final DeviceInforActivity activity;

	DeviceInforPagerAdapter(DeviceInforActivity activity, FragmentManager manager) {
		super(manager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return activity.fragments.get(position);
	}

	@Override
	public int getCount() {
		return activity.fragments.size();
	}
}
