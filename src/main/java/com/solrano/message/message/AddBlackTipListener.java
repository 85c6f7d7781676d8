package com.solrano.message.message;

import com.solrano.message.view.TipDismissListener;

/**
 * The success tip of a push setting change has gone: the unreceived senders load again.
 */
class AddBlackTipListener implements TipDismissListener {
	final PushSettingModifyTask task;

	AddBlackTipListener(PushSettingModifyTask task) {
		this.task = task;
	}

	@Override
	public void onDismiss() {
		if (!task.activity.isFinishing()) {
			task.activity.loadBlackUsers();
		}
	}
}
