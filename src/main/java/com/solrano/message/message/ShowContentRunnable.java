/*
 * Shows raw socket content as a three-second tip and hands its state and type to
 * ShowContentDismissCallback for when the tip closes.
 */
package com.solrano.message.message;

import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawables;

/** 原始显示信息 **/
class ShowContentRunnable implements Runnable {
	private final String content;
	final MessageSocketListener listener;
	private final int type;
	private final int state;

	/**
	 * Constructor of ShowContentRunnable
	 * 
	 * @param content
	 * @param state
	 * @param type
	 */
	ShowContentRunnable(MessageSocketListener listener, String content, int state, int type) {
		super();
		this.listener = listener;
		this.content = content;
		this.type = type;
		this.state = state;
	}

	@Override
	public void run() {
		TipDialog dialog = new TipDialog(listener.activity.context, 0.5f, 0.6f, Drawables.messager_ico120_tip, content);
		dialog.setDuration(3000L);
		dialog.setDismissListener(new ShowContentDismissCallback(this, state, type));

		// Unlike the other tips, this one is shown without checking whether the activity is
		// finishing and without catching exceptions.
		dialog.show();
	}
}
