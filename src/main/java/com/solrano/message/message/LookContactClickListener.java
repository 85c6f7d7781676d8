package com.solrano.message.message;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;

/**
 * The head's contacts button, shown for a group send and a group chat: opens the group send's
 * receivers (MessageGroupChatAct: GroupChatID, CurrentUserIDKey) or the group's card
 * (GroupCardNormalAct: GROUPID). Those screens are started by class name.
 */
class LookContactClickListener implements View.OnClickListener {
	static final String GROUP_SEND_SCREEN = "com.solrano.message.message.MessageGroupChatAct";
	static final String GROUP_CARD_SCREEN = "com.solrano.message.group.GroupCardNormalAct";

	final MessageDetailActivity activity;

	LookContactClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		if (activity.targetId < 0) {
			intent.setClassName(activity, GROUP_SEND_SCREEN);
			intent.putExtra("GroupChatID", activity.targetId);
			intent.putExtra("CurrentUserIDKey", activity.userId);
		} else if (activity.chatType == activity.singleType) {
			intent.setClassName(activity, GROUP_CARD_SCREEN);
			intent.putExtra("GROUPID", activity.targetId);
		} else {
			return;
		}
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
