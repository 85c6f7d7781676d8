package com.solrano.message.message;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import android.view.View;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.bean.MessageBean;

/**
 * A row's avatar: opens the member card of whoever wrote the row (the other side for a received row,
 * the user for a sent one), with extras userid, nick and userface. The card comes with the friends'
 * and groups' screens, so it is started by class name.
 */
class AvatarClickListener implements View.OnClickListener {
	static final String MEMBER_CARD = "com.solrano.message.group.UserCardAct";

	final MessageListAdapter adapter;
	private final MessageBean message;

	AvatarClickListener(MessageListAdapter adapter, MessageBean message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		MessageDetailActivity activity = adapter.activity;
		Intent intent = new Intent().setClassName(activity, MEMBER_CARD);
		if (message.sendstate == 10) {
			intent.putExtra("userid", message.objuserid);
			intent.putExtra("nick", message.objusernick);
			intent.putExtra("userface", message.userface);
		} else {
			intent.putExtra("userid", activity.userId);
			intent.putExtra("nick", activity.sendName != null ? activity.sendName : UserInfo.nick);
			intent.putExtra("userface", activity.userFace);
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
