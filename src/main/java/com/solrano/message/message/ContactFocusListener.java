package com.solrano.message.message;

import android.view.View;

/**
 * The contact editor: while it has the focus the face grid and the attachment panel are closed,
 * and the receivers' summary gives way to the editing row.
 */
class ContactFocusListener implements View.OnFocusChangeListener {
	final MessageDetailActivity activity;

	ContactFocusListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			return;
		}
		activity.faceGrid.setVisibility(View.GONE);
		if (activity.attachPanelShown) {
			activity.addDetailMain.setVisibility(View.GONE);
			activity.attachPanelShown = false;
		}
		activity.editTipsPanel.setVisibility(View.GONE);
	}
}
