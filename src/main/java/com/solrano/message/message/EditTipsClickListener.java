package com.solrano.message.message;

import android.view.View;

/**
 * The receivers' summary on the new-message screen ("a,b（共2人）"): a tap opens the contact row for
 * editing again.
 */
class EditTipsClickListener implements View.OnClickListener {
	final MessageDetailActivity activity;

	EditTipsClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.editTipsPanel.setVisibility(View.GONE);
		activity.editContactMain.setVisibility(View.VISIBLE);
		activity.contactEditor.setVisibility(View.VISIBLE);
		activity.contactEditor.requestFocus();
	}
}
