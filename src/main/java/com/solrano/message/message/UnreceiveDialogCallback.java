package com.solrano.message.message;

import android.view.View;

/**
 * The blacklist confirmation's OK: puts the other side on the blacklist (MessageActionTask 0).
 */
class UnreceiveDialogCallback implements View.OnClickListener {
	final MessageDetailActivity activity;

	UnreceiveDialogCallback(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new MessageActionTask(activity, 0).execute();
	}
}
