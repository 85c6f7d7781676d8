package com.solrano.message.message;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.util.FileOps;

/**
 * The message menu's delete: the message leaves the store and the list, and with it the local copy
 * of its file (a received file, or a voice, picture or place sent; a file sent stays where it was).
 */
class DeleteMessageClickListener implements View.OnClickListener {
	final MessageDetailActivity activity;
	private final MessageBean message;

	DeleteMessageClickListener(MessageDetailActivity activity, MessageBean message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		if (activity.editDialog != null && activity.editDialog.isShowing()) {
			activity.editDialog.dismiss();
			activity.editDialog = null;
		}
		if (message == null || message.rid == null) {
			return;
		}
		if (message.msgtype > 1 && (message.sendstate == 10 || message.msgtype != 10)) {
			FileOps.deleteFile(message.keep1);
		}
		new MessageDao(activity.context).delete(message);
		activity.refreshMessage(message.rid.intValue());
	}
}
