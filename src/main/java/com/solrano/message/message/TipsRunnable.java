/*
 * Shows a server tip's text as a two-second dialog on the UI thread, skipping it when the activity
 * is finishing.
 */
package com.solrano.message.message;

import com.solrano.message.frame.service.bean.MessageTips;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawables;

/** 服务器提示信息 */
class TipsRunnable implements Runnable {

	final MessageSocketListener listener;
	private final MessageTips tips;

	/**
	 * Constructor of TipsRunnable
	 * 
	 * @param tips
	 */
	TipsRunnable(MessageSocketListener listener, MessageTips tips) {
		super();
		this.listener = listener;
		this.tips = tips;
	}

	@Override
	public void run() {
		// Errors while building or showing the dialog are logged rather than thrown, so the UI
		// thread keeps running.
		try {
			TipDialog dialog = new TipDialog(listener.activity.context, 0.5f, 0.0f, Drawables.messager_ico120_tip, tips.tips);
			dialog.setDuration(2000L);
			if (!listener.activity.isFinishing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
