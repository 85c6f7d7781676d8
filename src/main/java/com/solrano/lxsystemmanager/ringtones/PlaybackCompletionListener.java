/*
 * MediaPlayer completion callback for the editor.
 */
package com.solrano.lxsystemmanager.ringtones;

import android.media.MediaPlayer;

/** 放到选段的尽头：暂停，下次播放从选段起点重来 */
class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final RingtoneEditActivity activity;

	PlaybackCompletionListener(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// mcontinuePlay is set before pausePlayback is called, so pausePlayback already sees the
		// new value.
		activity.mcontinuePlay = true;
		activity.pausePlayback();
	}
}
