package com.solrano.message.message;

import com.solrano.message.lexunframeservice.control.MessageSocketCallback;

/**
 * MessageBaseActivity's listener on the message service: hands each row that arrives to the
 * screen's MessageCallback (none set: nothing). The other kinds are the screens' own listeners'.
 */
class MessageServiceListener implements MessageSocketCallback {
	final MessageBaseActivity activity;

	MessageServiceListener(MessageBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveMessage(String content) {
		MessageCallback callback = activity.callback;
		if (callback != null) {
			callback.onReceiveMessage(content);
		}
	}

	@Override
	public void showContent(int state, int type, String content) {
	}

	@Override
	public void onOfflineMessage(String content) {
	}

	@Override
	public void onTips(String content) {
	}

	@Override
	public void onRelateMessage(String content) {
	}

	@Override
	public void onOtherE(String content) {
	}

	@Override
	public void onOtherF(String content) {
	}

	@Override
	public void onOtherG(String content) {
	}

	@Override
	public void onOtherH(String content) {
	}
}
