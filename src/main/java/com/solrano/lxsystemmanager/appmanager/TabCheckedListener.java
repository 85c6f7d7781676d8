/*
 * Finds the checked radio button's id in TABS and, for index i, stores i as selectedTab and turns
 * the pager to page i. An id not in TABS changes nothing.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.widget.RadioGroup;

import com.solrano.sjgsparts.Id;

/** 点选项卡：翻到它的页 */
class TabCheckedListener implements RadioGroup.OnCheckedChangeListener {
	private static final int[] TABS = { Id.sys_app_radbtn_id_application, Id.sys_app_radbtn_id_cache,
			Id.sys_app_radbtn_id_system, Id.sys_app_radbtn_id_dalvik };
	final AppManagerActivity activity;

	TabCheckedListener(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < TABS.length; i++) {
			if (TABS[i] == checkedId) {
				activity.selectedTab = i;
				activity.viewPager.setCurrentItem(i);
			}
		}
	}
}
