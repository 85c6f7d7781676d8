package com.solrano.message.view;

import android.graphics.drawable.AnimationDrawable;

/**
 * Posted on a received voice's play button: starts its playing animation.
 */
class RunAnimalRun implements Runnable {
	final VoicePlayClickListener listener;
	private final AnimationDrawable animation;

	RunAnimalRun(VoicePlayClickListener listener, AnimationDrawable animation) {
		this.listener = listener;
		this.animation = animation;
	}

	@Override
	public void run() {
		animation.start();
	}
}
