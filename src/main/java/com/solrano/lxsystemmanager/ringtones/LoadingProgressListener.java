/*
 * Progress callback passed to SoundFile.create. It runs on the loading thread, throttles UI
 * updates by wall-clock time and also serves as the cancel switch.
 */
package com.solrano.lxsystemmanager.ringtones;

import com.solrano.lxsystemmanager.sound.SoundFile;

/** SoundFile 读取的进度：在主线程上推进进度条（至多每 100 毫秒一次）；读取被取消后叫停 */
class LoadingProgressListener implements SoundFile.ProgressListener {
	final RingtoneEditActivity activity;
	private long lastUpdate;

	LoadingProgressListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean reportProgress(double fractionComplete) {
		long now = System.currentTimeMillis();
		// lastUpdate starts at 0, so the first report always posts. Later reports post only when
		// at least 100 ms have passed since the last one.
		if (now - lastUpdate >= 100) {
			lastUpdate = now;
			// Computed here and captured as final for the posted Runnable. For example, a max of
			// 100 and a fraction of 0.37 give 37.
			final int progress = (int) (activity.mProgressDialog.getMax() * fractionComplete);
			activity.mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					activity.mProgressDialog.setProgress(progress);
				}
			});
		}
		// Returning false stops SoundFile's read loop, which makes create return null.
		return activity.mLoadingKeepGoing;
	}
}
