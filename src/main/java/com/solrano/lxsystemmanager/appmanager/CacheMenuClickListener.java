/*
 * Routes a tap in cacheMenu to the activity: the help button calls openHelp, and cacheMenu is
 * dismissed on every tap.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.view.View;

import com.solrano.sjgsparts.Id;

/** 缓存页的菜单：这一页没有内容，只有帮助打开说明，其余关闭菜单 */
class CacheMenuClickListener implements View.OnClickListener {
	final AppManagerActivity activity;

	CacheMenuClickListener(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Id.sys_app_btn_help_explain) {
			activity.openHelp();
		}
		activity.cacheMenu.dismiss();
	}
}
