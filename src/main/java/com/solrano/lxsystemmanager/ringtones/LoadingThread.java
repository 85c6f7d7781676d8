/*
 * Background thread that builds a MediaPlayer for the whole of mFile and stores it in mPlayer only
 * after prepare() succeeds.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/** 后台准备播放器：以整个文件为源 prepare 后交给编辑界面（mPlayer）；准备不了时不能试听 */
class LoadingThread extends Thread {
	final RingtoneEditActivity activity;

	LoadingThread(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MediaPlayer player = null;
		try {
			player = new MediaPlayer();
			player.setDataSource(activity.mFile.getAbsolutePath());
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// prepare() blocks until the source is ready, which is why it runs here rather than on
			// the main thread.
			player.prepare();
			activity.mPlayer = player;
		} catch (Exception e) {
			Log.e("Ringdroid", "Couldn't prepare the player: " + e);
			if (player != null) {
				player.release();
			}
		}
	}
}
