package com.solrano.message.view;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;

/**
 * A tap on a sent picture row; it does nothing.
 */
class SendItemClickListener implements View.OnClickListener {
	final MessageAttachSendItem item;
	final MessageBean bean;

	SendItemClickListener(MessageAttachSendItem item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
	}
}
