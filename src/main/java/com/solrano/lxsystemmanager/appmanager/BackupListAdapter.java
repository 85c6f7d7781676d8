/*
 * Adds nothing to AppListAdapter but a constructor that passes the recycle bin activity up as its
 * context.
 */
package com.solrano.lxsystemmanager.appmanager;

import java.util.List;

/** 备份箱（或回收站）里的 APK 列表；一行的按钮交给 setItemClickListener 的还原 */
public class BackupListAdapter extends AppListAdapter {

	public BackupListAdapter(RecycleBinActivity activity, List<AppInfo> appList) {
		super(activity, appList);
	}
}
