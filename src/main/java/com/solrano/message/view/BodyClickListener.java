package com.solrano.message.view;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;

/**
 * A tap on a received video row. Showing the media is Messages 4's; until then the tap does nothing.
 */
class BodyClickListener implements View.OnClickListener {
	final MessageVideoReceiveItem item;
	final MessageBean bean;

	BodyClickListener(MessageVideoReceiveItem item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
	}
}
