/*
 * Closes the activity's restorePopup without installing anything, and leaves the backup file as it
 * was.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.view.View;

/** 取消还原 */
class RestoreCancelListener implements View.OnClickListener {
	final RecycleBinActivity activity;

	RestoreCancelListener(RecycleBinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.restorePopup.dismiss();
	}
}
