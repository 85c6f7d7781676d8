package com.solrano.message.group;

import com.solrano.message.view.TipDismissListener;

/**
 * The disband's tip closed: the handler leaves the owner's card (code 2).
 */
class DisbandTipDismissListener implements TipDismissListener {
	final GroupCardHandler2 handler;

	DisbandTipDismissListener(GroupCardHandler2 handler) {
		this.handler = handler;
	}

	@Override
	public void onDismiss() {
		handler.sendEmptyMessage(2);
	}
}
