/*
 * Dispatches taps in moreMenu. Refresh reloads the cache page and one-key clear toggles its check
 * mode. Root tutorials and help open other screens, and moreMenu is dismissed after any tap.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.view.View;

import com.solrano.sjgsparts.Id;

/** dalvik 缓存页的菜单：刷新、一键清理（勾选模式）、root 教程、帮助 */
class MoreMenuClickListener implements View.OnClickListener {
	final AppManagerActivity activity;

	MoreMenuClickListener(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// A null cacheFragment means the dalvik page has not been created yet, so the tap only
		// closes the menu.
		if (id == Id.sys_app_btn_refresh_list && activity.cacheFragment != null) {
			activity.cacheFragment.loadCache();
		} else if (id == Id.sys_app_btn_onekey_clear && activity.cacheFragment != null) {
			activity.cacheFragment.toggleCheckMode();
		} else if (id == Id.sys_app_btn_root_tutorials) {
			activity.openArticleList();
		} else if (id == Id.sys_app_btn_help_explain) {
			activity.openHelp();
		}
		activity.moreMenu.dismiss();
	}
}
