/*
 * Sets mLoaded after dismissing the progress dialog and before onFileLoaded, so onFileLoaded
 * already sees the file as loaded.
 */
package com.solrano.lxsystemmanager.ringtones;

/** 文件读完（主线程上）：关掉读取进度，编辑界面显示这个文件 */
class EditorRunnable implements Runnable {
	final RingtoneEditActivity activity;

	EditorRunnable(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mProgressDialog.dismiss();
		activity.mLoaded = true;
		activity.onFileLoaded();
	}
}
