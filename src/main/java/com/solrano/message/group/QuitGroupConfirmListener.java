package com.solrano.message.group;

import android.view.View;

/**
 * Quitting the group confirmed: the button waits while QuitGroupRunnable asks the server.
 */
class QuitGroupConfirmListener implements View.OnClickListener {
	final GroupCardNormalAct activity;

	QuitGroupConfirmListener(GroupCardNormalAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.quitGroupButton.setEnabled(false);
		new Thread(new QuitGroupRunnable(this)).start();
	}
}
