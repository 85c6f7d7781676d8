/*
 * Self-reposting timer on mUiHandler that drives the playback display.
 */
package com.solrano.lxsystemmanager.ringtones;

/** 播放时每 mTimerInterval 毫秒更新一次播放位置与时间 */
class PlaybackTimerRunnable implements Runnable {
	final RingtoneEditActivity activity;

	PlaybackTimerRunnable(RingtoneEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The loop ends by itself: once the player is null or no longer playing, the runnable does
		// not repost. Playback has to post it again to restart updates.
		if (activity.mPlayer != null && activity.mPlayer.isPlaying()) {
			activity.updateDisplay();
			activity.mUiHandler.postDelayed(this, RingtoneEditActivity.mTimerInterval);
		}
	}
}
