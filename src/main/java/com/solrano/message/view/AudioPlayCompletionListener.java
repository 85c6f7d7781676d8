package com.solrano.message.view;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageButton;

/**
 * A sent voice has played to its end: its button's animation stops on the first frame.
 */
class AudioPlayCompletionListener implements MediaPlayer.OnCompletionListener {
	final VoiceSendClickListener listener;
	private final AnimationDrawable animation;
	private final ImageButton button;

	AudioPlayCompletionListener(VoiceSendClickListener listener, AnimationDrawable animation, ImageButton button) {
		this.listener = listener;
		this.animation = animation;
		this.button = button;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		animation.stop();
		animation.selectDrawable(0);
	}
}
