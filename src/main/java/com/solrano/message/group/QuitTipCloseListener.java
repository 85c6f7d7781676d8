package com.solrano.message.group;

import com.solrano.message.view.TipDismissListener;

/**
 * The quit's tip closed: the handler leaves the card (code 2).
 */
class QuitTipCloseListener implements TipDismissListener {
	final GroupCardHandler handler;

	QuitTipCloseListener(GroupCardHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onDismiss() {
		handler.sendEmptyMessage(2);
	}
}
