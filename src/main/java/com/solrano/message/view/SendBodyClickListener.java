package com.solrano.message.view;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;

/**
 * A tap on a sent video row; it does nothing.
 */
class SendBodyClickListener implements View.OnClickListener {
	final MessageVideoSendItem item;
	final MessageBean bean;

	SendBodyClickListener(MessageVideoSendItem item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
	}
}
