package com.solrano.message.group;

import android.view.View;

/**
 * The owner's card's "clear records" confirmed: the button waits while ClearGroupMessagesTask runs.
 */
class MessageCleanupHost implements View.OnClickListener {
	final GroupCardHostAct activity;

	MessageCleanupHost(GroupCardHostAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cleanRecordBtn.setEnabled(false);
		new Thread(new ClearGroupMessagesTask(this)).start();
	}
}
