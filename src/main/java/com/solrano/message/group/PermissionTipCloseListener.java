package com.solrano.message.group;

import com.solrano.message.view.TipDismissListener;

/**
 * The saved permission's notice closed: the permission screen closes.
 */
class PermissionTipCloseListener implements TipDismissListener {
	final PermissionSaveTask task;

	PermissionTipCloseListener(PermissionSaveTask task) {
		this.task = task;
	}

	@Override
	public void onDismiss() {
		task.activity.finish();
	}
}
