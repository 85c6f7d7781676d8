package com.solrano.message.message;

import com.solrano.message.view.TipDismissListener;

/**
 * After the tip that the other side is on the blacklist: the conversation screen closes.
 */
class BlacklistAddedCallback implements TipDismissListener {
	final MessageActionTask task;

	BlacklistAddedCallback(MessageActionTask task) {
		this.task = task;
	}

	@Override
	public void onDismiss() {
		task.activity.finish();
	}
}
