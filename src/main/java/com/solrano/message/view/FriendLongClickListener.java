package com.solrano.message.view;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.message.MessageDetailActivity;

/**
 * A long press on a friend request (9100) row: the message menu (copy, delete) of the chat screen.
 */
class FriendLongClickListener implements View.OnLongClickListener {
	final MessageListItemSystemFriend item;
	private final MessageBean bean;

	FriendLongClickListener(MessageListItemSystemFriend item, MessageBean bean) {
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
