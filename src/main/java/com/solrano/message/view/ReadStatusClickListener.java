package com.solrano.message.view;

import android.view.View;

import com.solrano.message.callback.ResultCallback;
import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;

/**
 * A friend request's (9100 row's) accept: answers the request of its sender (senderid) through
 * FriendOperator, 3 when the check box asks to add the sender back, else 1. Once the server agrees
 * the answer is the row's content2 (stored), which shows it as agreed; StatusResultListener then
 * shows the server's message.
 */
class ReadStatusClickListener implements View.OnClickListener {
	final MessageListItemSystemFriend item;
	private final MessageBean bean;

	ReadStatusClickListener(MessageListItemSystemFriend item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		final int status = item.checkBox.isChecked() ? FriendOperator.ANSWER_ACCEPT_AND_ADD : FriendOperator.ANSWER_ACCEPT;
		final StatusResultListener result = new StatusResultListener(this, status, bean);
		new FriendOperator(item.context).answerRequest(bean.senderid, status, new ResultCallback() {
			@Override
			public void onResult(int code, String message) {
				if (code == 0) {
					bean.content2 = String.valueOf(status);
					new MessageDao(item.context).update(bean);
				}
				result.onResult(code, message);
			}
		});
	}
}
