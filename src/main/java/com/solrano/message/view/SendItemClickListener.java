package com.solrano.message.view;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;

/**
 * A tap on a sent picture row. Showing the media is Messages 4's; until then the tap does nothing.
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
