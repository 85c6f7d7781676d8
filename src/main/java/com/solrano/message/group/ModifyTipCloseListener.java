package com.solrano.message.group;

import com.solrano.message.view.TipDismissListener;

/**
 * The saved message tip's notice closed: the setting screen closes.
 */
class ModifyTipCloseListener implements TipDismissListener {
	final ModifyGroupTask task;

	ModifyTipCloseListener(ModifyGroupTask task) {
		this.task = task;
	}

	@Override
	public void onDismiss() {
		task.activity.finish();
	}
}
