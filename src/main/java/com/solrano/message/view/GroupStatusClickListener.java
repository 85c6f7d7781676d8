package com.solrano.message.view;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;

/**
 * A group send's "see the status" on its row: opens the receivers' states of that message
 * (MessageGroupChatStatusAct, extra MESSAGERID), which is started by class name.
 */
class GroupStatusClickListener implements View.OnClickListener {
	static final String STATUS_SCREEN = "com.solrano.message.message.MessageGroupChatStatusAct";

	final MessageBaseItem item;
	private final MessageBean bean;

	GroupStatusClickListener(MessageBaseItem item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent().setClassName(item.context, STATUS_SCREEN);
		intent.putExtra("MESSAGERID", bean.rid.intValue());
		try {
			item.context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
