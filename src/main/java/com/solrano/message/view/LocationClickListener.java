package com.solrano.message.view;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;

/**
 * A tap on a received place row. Showing the media is Messages 4's; until then the tap does nothing.
 */
class LocationClickListener implements View.OnClickListener {
	final MessageReceiveLocationItem item;
	final MessageBean bean;

	LocationClickListener(MessageReceiveLocationItem item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
	}
}
