package com.solrano.message.friend.activity;

import android.view.View;

/**
 * A found row's cancel area: unchecks that friend in the receiver picker's list and hides itself.
 */
class SendFriendCancelListener implements View.OnClickListener {
	final SendFriendItemHolder holder;

	SendFriendCancelListener(SendFriendItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		FriendSendMsgActivity activity = holder.adapter.activity;
		int index = SendFriendItemClickListener.indexOf(activity, holder.userId);
		if (index >= 0 && activity.friendAdapter != null && activity.checklistDatas.get(index)) {
			activity.friendAdapter.toggleItem(index);
			activity.friendAdapter.notifyDataSetChanged();
		}
		v.setVisibility(View.GONE);
	}
}
