package com.solrano.message.message;

import android.view.MotionEvent;
import android.view.View;

/**
 * A finger on the chat list: the keyboard, the face grid and the attachment panel go away; the list
 * still takes the touch.
 */
class TouchListener implements View.OnTouchListener {
	final MessageDetailActivity activity;

	TouchListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.hideKeyboard();
			activity.faceGrid.setVisibility(View.GONE);
			if (activity.attachPanelShown) {
				activity.addDetailMain.setVisibility(View.GONE);
				activity.attachPanelShown = false;
			}
		}
		return false;
	}
}
