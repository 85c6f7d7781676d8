/*
 * Wraps one AnimationDrawable start in a Runnable, so a caller can hand it to a view's post and
 * have the animation begin when that posted work runs.
 */
package com.solrano.message.view;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageButton;

/**
 * Posted on a sent voice's play button: starts its playing animation.
 */
class SendAnimationRunnable implements Runnable {
	final VoiceSendClickListener listener;
	private final AnimationDrawable animation;
	private final ImageButton button;

	SendAnimationRunnable(VoiceSendClickListener listener, AnimationDrawable animation, ImageButton button) {
		this.listener = listener;
		this.animation = animation;
		this.button = button;
	}

	@Override
	public void run() {
		animation.start();
	}
}
