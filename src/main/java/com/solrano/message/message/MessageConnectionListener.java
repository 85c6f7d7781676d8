package com.solrano.message.message;

import com.solrano.common.util.JsonUtil;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframeservice.control.MessageSocketCallback;

/**
 * The conversation list's listener on the message service: each row stored or changed goes to
 * onMessageStatusChanged, which shows a received message's conversation. The other kinds are the
 * chat screen's.
 */
class MessageConnectionListener implements MessageSocketCallback {
	final MessageConversationList activity;

	MessageConnectionListener(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveMessage(String content) {
		MessageBean bean = JsonUtil.fromJson(content, MessageBean.class);
		if (bean != null) {
			activity.onMessageStatusChanged(bean);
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
