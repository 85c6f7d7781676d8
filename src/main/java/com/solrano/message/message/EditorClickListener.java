package com.solrano.message.message;

import android.view.View;

/**
 * A tap on the text editor (which may already have the focus): the face grid and the attachment
 * panel close for the keyboard.
 */
class EditorClickListener implements View.OnClickListener {
	final MessageDetailActivity activity;

	EditorClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		EditorFocusListener.closePanels(activity);
	}
}
