package com.solrano.message.view;

import android.view.View;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.lexunframeservice.control.ServiceController2;

/**
 * A failed row's resend: the stored message goes again in this session (ServiceController2.sendMessage);
 * its row follows the new states.
 */
class ResendClickListener implements View.OnClickListener {
	final MessageBaseItem item;
	private final MessageBean bean;

	ResendClickListener(MessageBaseItem item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		MessageBean stored = new MessageDao(item.context).getMessage(bean.rid.longValue());
		if (stored == null) {
			return;
		}
		v.setVisibility(View.GONE);
		ServiceController2.getInstance(item.context.getApplicationContext()).sendMessage(stored, UserInfo.sessionId);
	}
}
