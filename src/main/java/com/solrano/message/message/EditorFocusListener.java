package com.solrano.message.message;

import android.view.View;

/**
 * The text editor: when it takes the focus the face grid and the attachment panel close, as the
 * keyboard comes up, and the list goes to its last row.
 */
class EditorFocusListener implements View.OnFocusChangeListener {
	final MessageDetailActivity activity;

	EditorFocusListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			closePanels(activity);
		}
	}

	/** Closes the face grid and the attachment panel and scrolls to the last row once the keyboard is up. */
	static void closePanels(MessageDetailActivity activity) {
		activity.faceGrid.setVisibility(View.GONE);
		if (activity.attachPanelShown) {
			activity.addDetailMain.setVisibility(View.GONE);
			activity.attachPanelShown = false;
		}
		activity.scrollToBottomLater();
	}
}
