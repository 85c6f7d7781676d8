/*
 * Reads the backup's AppInfo from the clicked view's tag and asks the activity to show its restore
 * dialog.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.view.View;

/** 点一个备份：询问是否还原 */
class RestoreCallback implements View.OnClickListener {
	final RecycleBinActivity activity;

	RestoreCallback(RecycleBinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showRestoreDialog((AppInfo) v.getTag());
	}
}
