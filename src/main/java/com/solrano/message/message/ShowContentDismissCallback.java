package com.solrano.message.message;

import com.solrano.message.view.TipDismissListener;

/**
 * After the service's own text (a sign-in the message server refused: state is its result, not 1):
 * the conversation screen, which cannot send, closes.
 */
class ShowContentDismissCallback implements TipDismissListener {
	final ShowContentRunnable runnable;
	private final int state;
	private final int type;

	ShowContentDismissCallback(ShowContentRunnable runnable, int state, int type) {
		this.runnable = runnable;
		this.state = state;
		this.type = type;
	}

	@Override
	public void onDismiss() {
		if (state != 1) {
			runnable.listener.activity.finish();
		}
	}
}
