package com.solrano.message.message;

import android.view.View;

/**
 * The delete confirmation's OK: the checked conversations are deleted.
 */
class DeleteDialogListener implements View.OnClickListener {
	final MessageConversationList activity;

	DeleteDialogListener(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.deleteSelected();
	}
}
