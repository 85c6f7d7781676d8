package com.solrano.message.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

/** Starts the recording dialog's animation when its view is about to be drawn. */
public class RecordAnimPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private final AnimationDrawable animation;

	public RecordAnimPreDrawListener(AnimationDrawable animation) {
		this.animation = animation;
	}

	@Override
	public boolean onPreDraw() {
		if (animation != null && !animation.isRunning()) {
			animation.start();
		}
		return true;
	}
}
