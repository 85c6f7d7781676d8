package com.solrano.message.message;

import android.view.View;

/**
 * The attachment panel's face button: the face grid takes the panel's place (the keyboard goes),
 * or closes when it is showing.
 */
class AddFaceClickListener implements View.OnClickListener {
	final MessageDetailActivity activity;

	AddFaceClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.faceGrid.getVisibility() == View.VISIBLE) {
			activity.faceGrid.setVisibility(View.GONE);
			return;
		}
		if (activity.attachPanelShown) {
			activity.addDetailMain.setVisibility(View.GONE);
			activity.attachPanelShown = false;
		}
		activity.hideKeyboard();
		activity.faceGrid.setVisibility(View.VISIBLE);
		activity.scrollToLast();
	}
}
