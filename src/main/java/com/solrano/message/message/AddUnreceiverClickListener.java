package com.solrano.message.message;

import android.content.Intent;
import android.view.View;

/**
 * The conversation list's footer: opens the senders the user no longer receives
 * (MessageUnreceiveActivity, user_id).
 */
class AddUnreceiverClickListener implements View.OnClickListener {
	final MessageConversationList activity;

	AddUnreceiverClickListener(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, MessageUnreceiveActivity.class);
		intent.putExtra("user_id", activity.chat_userid);
		activity.startActivity(intent);
	}
}
