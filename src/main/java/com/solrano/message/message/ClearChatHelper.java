package com.solrano.message.message;

import android.view.View;

/**
 * Clear chat confirmed: the button waits, and ClearChatRunnable deletes the group send's messages
 * off the main thread.
 */
class ClearChatHelper implements View.OnClickListener {
	final MessageGroupChatAct chatActivity;

	ClearChatHelper(MessageGroupChatAct act) {
		this.chatActivity = act;
	}

	@Override
	public void onClick(View v) {
		if (chatActivity.btn_delete_message != null) {
			chatActivity.btn_delete_message.setEnabled(false);
		}
		new Thread(new ClearChatRunnable(this)).start();
	}
}
