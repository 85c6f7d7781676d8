/*
 * Handles taps in trashMenu: root tutorials opens the article list and help opens the help screen.
 * trashMenu is dismissed after every tap, including taps on buttons it ignores.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.view.View;

import com.solrano.sjgsparts.Id;

/** 垃圾清理页的菜单：这一页没有内容，root 教程与帮助打开，其余关闭菜单 */
class TrashMenuClickListener implements View.OnClickListener {
	final AppManagerActivity activity;

	TrashMenuClickListener(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Id.sys_app_btn_root_tutorials) {
			activity.openArticleList();
		} else if (id == Id.sys_app_btn_help_explain) {
			activity.openHelp();
		}
		activity.trashMenu.dismiss();
	}
}
