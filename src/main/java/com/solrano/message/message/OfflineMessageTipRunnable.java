/*
 * Shows the server's offline message as a two-second tip on the UI thread. LogoutOnDismissCallback
 * is attached to log the user out when the tip closes.
 */
package com.solrano.message.message;

import com.solrano.message.frame.service.bean.MessageOffline;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawables;

/** 离线消息 */
class OfflineMessageTipRunnable implements Runnable {
	private final MessageOffline offline;
	final MessageSocketListener listener;

	/**
	 * Constructor of OfflineMessageTipRunnable
	 * 
	 * @param offline
	 */
	OfflineMessageTipRunnable(MessageSocketListener listener, MessageOffline offline) {
		super();
		this.listener = listener;
		this.offline = offline;
	}

	@Override
	public void run() {
		try {
			TipDialog dialog = new TipDialog(listener.activity.context, 0.5f, 0.0f, Drawables.messager_ico120_tip, offline.message);
			dialog.setDuration(2000L);
			dialog.setDismissListener(new LogoutOnDismissCallback(this));
			// If the activity is already finishing, the tip is not shown.
			if (!listener.activity.isFinishing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
