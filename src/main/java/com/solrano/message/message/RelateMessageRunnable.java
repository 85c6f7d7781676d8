/*
 * Shows a related-message tip on the UI thread. RelateDismissCallback is attached only when
 * relateUserid parses to the current user id.
 */
package com.solrano.message.message;

import com.solrano.message.frame.service.bean.MessageRelate;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawables;

/** 相关消息 */
class RelateMessageRunnable implements Runnable {

	final MessageSocketListener listener;
	private final MessageRelate relate;

	/**
	 * Constructor of RelateMessageRunnable
	 * 
	 * @param relate
	 */
	RelateMessageRunnable(MessageSocketListener listener, MessageRelate relate) {
		super();
		this.listener = listener;
		this.relate = relate;
	}

	@Override
	public void run() {
		try {
			TipDialog dialog = new TipDialog(listener.activity.context, 0.5f, 0.0f, Drawables.messager_ico120_tip, relate.msg);
			dialog.setDuration(2000L);
			try {
				// A relateUserid that is not a number is ignored, and the tip still shows without
				// the callback.
				if ((Integer.parseInt(relate.relateUserid) == listener.activity.userId)) {
					dialog.setDismissListener(new RelateDismissCallback(this));
				}
			} catch (Exception e) {
			}
			if (!listener.activity.isFinishing()) {
				dialog.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
