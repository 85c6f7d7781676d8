package com.solrano.message.message;

import android.view.MotionEvent;
import android.view.View;

/**
 * The hold-to-talk button's touches. Recording a voice is Messages 4's (media); until then the
 * button takes its touches as a plain button does.
 */
class PressTouchListener implements View.OnTouchListener {
	final MessageDetailActivity activity;

	PressTouchListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
