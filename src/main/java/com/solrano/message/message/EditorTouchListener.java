package com.solrano.message.message;

import android.view.MotionEvent;
import android.view.View;

/**
 * A finger on the text editor: the face grid closes as it goes down; the editor still takes the
 * touch.
 */
class EditorTouchListener implements View.OnTouchListener {
	final MessageDetailActivity activity;

	EditorTouchListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.faceGrid.setVisibility(View.GONE);
		}
		return false;
	}
}
