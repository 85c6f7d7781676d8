package com.solrano.message.group;

import android.view.View;

/**
 * The member's card's "clear records" confirmed: the button waits while ClearChatRunnable runs.
 */
class ClearRecordConfirmListener implements View.OnClickListener {
	final GroupCardNormalAct activity;

	ClearRecordConfirmListener(GroupCardNormalAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clearRecordButton.setEnabled(false);
		new Thread(new ClearChatRunnable(this)).start();
	}
}
