/*
 * On a page change, stores the new index as selectedTab before calling selectTab, so the
 * activity's state matches the page shown.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.support.v4.view.ViewPager;

/** 翻页：选中该页的选项卡 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final AppManagerActivity activity;

	PageChangeListener(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity.selectedTab = position;
		activity.selectTab(position);
	}
}
