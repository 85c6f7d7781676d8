package com.solrano.message.view;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;

/**
 * A tap on a received picture row; it does nothing.
 */
class ReceiveItemClickListener implements View.OnClickListener {
	final MessageAttachReceiveItem item;
	final MessageBean bean;

	ReceiveItemClickListener(MessageAttachReceiveItem item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
	}
}
