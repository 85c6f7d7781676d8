/*
 * Background thread that runs SoundFile.create on mFile with the given progress listener, so the
 * UI thread does not block on reading. Results reach the UI thread only through mUiHandler.
 */
package com.solrano.lxsystemmanager.ringtones;

import com.solrano.lxsystemmanager.sound.SoundFile;

/**
 * 后台用 SoundFile 读文件：读完交给编辑界面（mEditorRunnable），读不了时在主线程上报错；读取被取消时什么也不做。
 */
class SoundFileLoadThread extends Thread {
	final RingtoneEditActivity activity;
	final SoundFile.ProgressListener listener;

	SoundFileLoadThread(RingtoneEditActivity activity, SoundFile.ProgressListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			SoundFile soundFile = SoundFile.create(activity.mFile.getAbsolutePath(), listener);
			// A null result means the listener stopped reading. Because mLoadingKeepGoing is also
			// checked, a cancel during loading never publishes mSoundFile or posts
			// mEditorRunnable.
			if (soundFile != null && activity.mLoadingKeepGoing) {
				activity.mSoundFile = soundFile;
				activity.mUiHandler.post(activity.mEditorRunnable);
			}
		} catch (final Exception e) {
			activity.mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the UI thread because the user can cancel between the
					// failure and this Runnable running.
					if (activity.mLoadingKeepGoing) {
						activity.mProgressDialog.dismiss();
						activity.handleFatalError(e.toString(), e.getMessage(), e);
					}
				}
			});
		}
	}
}
