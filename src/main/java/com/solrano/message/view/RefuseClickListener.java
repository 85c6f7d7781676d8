package com.solrano.message.view;

import android.view.View;

import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.lexunframemessageback.bean.MessageBean;

/**
 * A friend request's (9100 row's) refuse: answers its sender's (senderid) request through
 * FriendOperator; once the server agrees DeleteResultListener takes the row away.
 */
class RefuseClickListener implements View.OnClickListener {
	final MessageListItemSystemFriend item;
	private final MessageBean bean;

	RefuseClickListener(MessageListItemSystemFriend item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		new FriendOperator(item.context).answerRequest(bean.senderid, FriendOperator.ANSWER_REFUSE,
				new DeleteResultListener(this, bean));
	}
}
