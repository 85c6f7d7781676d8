package com.solrano.message.view;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

/**
 * A received voice has played to its end: its button's animation stops on the first frame.
 */
class AudioPlayListener implements MediaPlayer.OnCompletionListener {
	final VoicePlayClickListener listener;
	private final AnimationDrawable animation;

	AudioPlayListener(VoicePlayClickListener listener, AnimationDrawable animation) {
		this.listener = listener;
		this.animation = animation;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		animation.stop();
		animation.selectDrawable(0);
	}
}
