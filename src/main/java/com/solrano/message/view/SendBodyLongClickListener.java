package com.solrano.message.view;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.message.MessageDetailActivity;

/**
 * A long press on a sent video row: the message menu (copy, delete) of the chat screen.
 */
class SendBodyLongClickListener implements View.OnLongClickListener {
	final MessageVideoSendItem item;
	private final MessageBean bean;

	SendBodyLongClickListener(MessageVideoSendItem item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public boolean onLongClick(View v) {
		MessagesBiz biz = MessageDetailActivity.getRelyMessageBiz(bean, item.context);
		if (biz != null) {
			biz.create_menu(item.context, biz.getLongClickChoice(), bean, v);
		}
		return true;
	}
}
