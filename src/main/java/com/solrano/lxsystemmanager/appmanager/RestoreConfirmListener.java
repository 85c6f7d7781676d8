/*
 * Closes restorePopup and opens the APK at the tagged AppInfo's path with an ACTION_VIEW intent
 * typed as a package archive. Installation is left to whichever installer answers.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import java.io.File;

/** 确定还原：交给安装程序安装这个 APK */
class RestoreConfirmListener implements View.OnClickListener {
	final RecycleBinActivity activity;

	RestoreConfirmListener(RecycleBinActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The confirm button's tag must hold the AppInfo to restore.
		AppInfo app = (AppInfo) v.getTag();
		activity.restorePopup.dismiss();
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(new File(app.path)), "application/vnd.android.package-archive");
		activity.startActivity(install);
	}
}
