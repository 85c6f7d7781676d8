/*
 * Carries out the app list menu's actions on the activity's appListFragment and dismisses
 * uninstallMenu after any tap.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.view.View;
import android.widget.Toast;

import com.solrano.common.util.FileCopier;
import com.solrano.lxsystemmanager.util.ApkUtil;
import com.solrano.sjgsparts.Id;

import java.io.File;

/**
 * 应用列表的菜单：刷新列表；一键卸载（勾选模式，一键按钮卸载勾选的应用）；备份应用（勾选的应用的 APK
 * 复制到备份箱）；备份箱；帮助。
 */
class UninstallMenuClickListener implements View.OnClickListener {
	final AppManagerActivity activity;

	UninstallMenuClickListener(AppManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		AppListFragment list = activity.appListFragment;
		// The actions that touch the list do nothing while no app list page has been created.
		if (id == Id.sys_app_btn_refresh_list && list != null) {
			list.loadApps();
		} else if (id == Id.sys_app_btn_onekey_uninstall && list != null) {
			list.adapter.setCheckMode(true);
			list.adapter.notifyDataSetChanged();
			View oneKey = list.getView().findViewById(Id.sys_app_onekeyuninstall);
			oneKey.setVisibility(View.VISIBLE);
			// Each tap on this menu item sets a new listener, which replaces the previous one on
			// the same button.
			oneKey.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View button) {
					// Reads activity.appListFragment at tap time rather than list. Each checked
					// app gets its own uninstall screen, or a toast if it is a system app.
					for (AppInfo app : activity.appListFragment.apps) {
						if (app.checked) {
							SystemAppAdapter.uninstall(activity, app);
						}
					}
				}
			});
		} else if (id == Id.sys_app_btn_export_apk && list != null) {
			int copied = 0;
			// The directory is made first so the copies have somewhere to go; if it already
			// exists, nothing changes.
			new File(ApkUtil.getBackupDir()).mkdirs();
			for (AppInfo app : list.apps) {
				// The target is packageName.apk in the backup directory, so backing up the same
				// app twice writes to the same file. copied counts only successful copies: three
				// checked with one failure shows 已备份2个应用.
				if (app.checked && FileCopier.copy(app.path, ApkUtil.getBackupDir() + "/" + app.packageName + ".apk")) {
					copied++;
				}
			}
			Toast.makeText(activity, "已备份" + copied + "个应用", Toast.LENGTH_SHORT).show();
		} else if (id == Id.sys_app_btn_backup_box) {
			activity.openRecycleBin();
		} else if (id == Id.sys_app_btn_help_explain) {
			activity.openHelp();
		}
		activity.uninstallMenu.dismiss();
	}
}
