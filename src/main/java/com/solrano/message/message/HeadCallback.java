package com.solrano.message.message;

/**
 * The conversation list's MessageCallback: a row stored or changed by the message service may
 * change the unread total, so the host tab shows it again.
 */
class HeadCallback implements MessageCallback {
	final MessageConversationList activity;

	HeadCallback(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveMessage(String content) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.notifyParentTab();
			}
		});
	}
}
