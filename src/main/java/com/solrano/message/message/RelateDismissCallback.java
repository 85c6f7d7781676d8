package com.solrano.message.message;

import com.solrano.message.view.TipDismissListener;

/**
 * After a relate tip about the signed-in user himself: the conversation screen closes.
 */
class RelateDismissCallback implements TipDismissListener {
	final RelateMessageRunnable runnable;

	RelateDismissCallback(RelateMessageRunnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void onDismiss() {
		runnable.listener.activity.finish();
	}
}
