package com.solrano.message.view;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;

/**
 * A tap on a sent place row; it does nothing.
 */
class LocationSendClickListener implements View.OnClickListener {
	final MessageSendLocationItem item;
	final MessageBean bean;

	LocationSendClickListener(MessageSendLocationItem item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
	}
}
