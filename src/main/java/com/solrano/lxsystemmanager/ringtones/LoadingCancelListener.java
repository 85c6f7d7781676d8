/*
 * Runs when the loading dialog is cancelled, whether by back key or by touching outside.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.content.DialogInterface;

/** 取消读取：读文件的线程停下，编辑界面关闭 */
class LoadingCancelListener implements DialogInterface.OnCancelListener {
	final RingtoneEditActivity activity;

	LoadingCancelListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Clearing this makes LoadingProgressListener return false, so SoundFile stops reading,
		// and SoundFileLoadThread then drops any result or error.
		activity.mLoadingKeepGoing = false;
		activity.closeEditor();
	}
}
