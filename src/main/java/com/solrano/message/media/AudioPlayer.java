/*
 * Plays one audio file at a time through a single shared MediaPlayer. play stops whatever is
 * already playing, and finish is the one exit path: it releases the player and notifies the
 * listener, whether the clip completed, was stopped or failed to load. finish only acts on the
 * current player, so a late callback from a replaced player does nothing. getDuration uses its own
 * throwaway MediaPlayer and never touches the shared state.
 */
package com.solrano.message.media;

import android.media.MediaPlayer;

/**
 * 放语音（Android 的 MediaPlayer）：整个应用一个播放器，一次放一段，新放的一段停掉旧的。一段放完、被停下
 * 或放不出来时，setPlayListener 给的监听都会听到（onCompletion）。
 */
public class AudioPlayer {
	private static final AudioPlayer instance = new AudioPlayer();

	/**
	 * Player of the clip now playing, or null; only finish sets it back to null.
	 */
	private MediaPlayer player;
	private MediaPlayer.OnCompletionListener playListener;

	private AudioPlayer() {
	}

	public static AudioPlayer getInstance() {
		return instance;
	}

	/** 下一段（或正在放的一段）结束时要告诉的监听 */
	public synchronized void setPlayListener(MediaPlayer.OnCompletionListener listener) {
		this.playListener = listener;
	}

	/** 同 setPlayListener，监听为 IOnCompletion */
	public void setOnCompletionListener(final com.solrano.message.audio.IOnCompletion listener) {
		setPlayListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onCompletion();
			}
		});
	}

	/** 放 path 的文件，先停下正在放的 */
	public synchronized void play(String path) {
		// Stopping first reports the old clip to the listener before the new one starts.
		stop();
		final MediaPlayer mp = new MediaPlayer();
		// Stored before prepare so that finish(mp) in the catch matches the current player and
		// releases it.
		player = mp;
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer done) {
				finish(done);
			}
		});
		try {
			mp.setDataSource(path);
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
			// A file that cannot load ends like a finished clip: the player is released and the
			// listener is told.
			finish(mp);
		}
	}

	public synchronized boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	/** 停下正在放的一段 */
	public synchronized void stop() {
		if (player != null) {
			MediaPlayer mp = player;
			// stop throws IllegalStateException when the player never got prepared; it is caught
			// so finish still runs.
			try {
				mp.stop();
			} catch (IllegalStateException e) {
				// 还没开始放
			}
			finish(mp);
		}
	}

	/** 停下并忘掉监听（页面关闭时） */
	public synchronized void release() {
		stop();
		playListener = null;
	}

	/** 文件的时长（毫秒），读不出时为 0 */
	public long getDuration(String path) {
		MediaPlayer mp = new MediaPlayer();
		try {
			mp.setDataSource(path);
			mp.prepare();
			// getDuration gives -1 when the length is unknown; max turns that into 0.
			return Math.max(0, mp.getDuration());
		} catch (Exception e) {
			return 0;
		} finally {
			mp.release();
		}
	}

	private synchronized void finish(MediaPlayer mp) {
		// Ignores players that are no longer current, so each player is released and reported at
		// most once.
		if (player != mp) {
			return;
		}
		player = null;
		mp.release();
		if (playListener != null) {
			// Called after player is cleared, so a listener sees isPlaying false and may start the
			// next clip.
			playListener.onCompletion(mp);
		}
	}
}
