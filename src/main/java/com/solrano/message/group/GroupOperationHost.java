package com.solrano.message.group;

import android.view.View;

/**
 * Disbanding the group confirmed: the button waits while GroupOperationTask asks the server.
 */
class GroupOperationHost implements View.OnClickListener {
	final GroupCardHostAct activity;

	GroupOperationHost(GroupCardHostAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.disbandBtn.setEnabled(false);
		new Thread(new GroupOperationTask(this)).start();
	}
}
