/*
 * Worker thread built with a fixed output path, frame range, ringtone type, title and duration.
 * The write runs off the main thread, and every outcome is handed back through mUiHandler, where
 * the progress dialog is dismissed on both success and failure.
 */
package com.solrano.lxsystemmanager.ringtones;

import java.io.File;

/**
 * 后台把选段的帧写进 outPath；写完在主线程上以所选类型记进媒体库（addToMediaStore），写不成时报错。
 */
class SaveRingtoneThread extends Thread {
	final RingtoneEditActivity activity;
	final String outPath;
	final int startFrame;
	final int endFrame;
	final int ringtoneType;
	final CharSequence title;
	final int duration;

	SaveRingtoneThread(RingtoneEditActivity activity, String outPath, int startFrame, int endFrame,
			int ringtoneType, CharSequence title, int duration) {
		this.activity = activity;
		this.outPath = outPath;
		this.startFrame = startFrame;
		this.endFrame = endFrame;
		this.ringtoneType = ringtoneType;
		this.title = title;
		this.duration = duration;
	}

	@Override
	public void run() {
		final File outFile = new File(outPath);
		Exception error = null;
		try {
			// The frame count is endFrame - startFrame. For example, frames 100 to 250 copy 150
			// frames starting at frame 100.
			activity.mSoundFile.writeFile(outFile, startFrame, endFrame - startFrame);
		} catch (Exception e) {
			// A partly written file is deleted, and the exception is kept for the UI thread.
			outFile.delete();
			error = e;
		}
		final Exception failure = error;
		activity.mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				activity.mProgressDialog.dismiss();
				if (failure != null) {
					activity.handleFatalError(failure.toString(), "铃声保存失败", failure);
					return;
				}
				// mRingtoneType is set before addToMediaStore is called, so that call sees the
				// chosen type.
				activity.mRingtoneType = ringtoneType;
				activity.addToMediaStore(title, outPath, outFile, duration);
				// mHasSaved becomes true only if the output file still exists after
				// addToMediaStore.
				if (outFile.exists()) {
					activity.mHasSaved = true;
				}
			}
		});
	}
}
