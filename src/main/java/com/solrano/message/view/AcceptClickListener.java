package com.solrano.message.view;

import android.view.View;

import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.lexunframemessageback.bean.MessageBean;

/**
 * A friend request's (9100 row's) second accept button (hidden by the row): accepts its sender's
 * (senderid) request through FriendOperator; OperationResultListener shows the answer.
 */
class AcceptClickListener implements View.OnClickListener {
	final MessageListItemSystemFriend item;
	private final MessageBean bean;

	AcceptClickListener(MessageListItemSystemFriend item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		new FriendOperator(item.context).answerRequest(bean.senderid, FriendOperator.ANSWER_ACCEPT,
				new OperationResultListener(this, bean));
	}
}
