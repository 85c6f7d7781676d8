/*
 * Builds the app manager's four pages from NAMES and records each new fragment on the activity, so
 * the menu listeners can reach the app list and the dalvik cache page.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/** 应用管理的四页：0 应用列表，1、2 只有名字的页（缓存、系统），3 dalvik 缓存 */
class AppPagerAdapter extends FragmentPagerAdapter {
	static final String[] NAMES = { "应用程序", "缓存清理", "系统垃圾", "dalvik缓存" };
	final AppManagerActivity activity;

	AppPagerAdapter(AppManagerActivity activity, FragmentManager manager) {
		super(manager);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions 1 and 2 share tabFragment, so it holds whichever of those two pages was
		// created last.
		switch (position) {
		case 0:
			return activity.appListFragment = new AppListFragment();
		case 3:
			return activity.cacheFragment = new CacheFragment();
		default:
			return activity.tabFragment = TabFragment.newInstance(NAMES[position]);
		}
	}

	@Override
	public int getCount() {
		return NAMES.length;
	}
}
