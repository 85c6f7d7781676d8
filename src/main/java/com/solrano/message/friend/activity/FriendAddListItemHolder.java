package com.solrano.message.friend.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.message.friendlib.pagebean.AddFriendPageBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;

/**
 * A found user's row: face, nick and id; its add button asks to add the user (FriendOperator.addFriend
 * on a worker thread) and hands the answer to AddFriendResultHandler with the user's id as what.
 */
class FriendAddListItemHolder implements View.OnClickListener {
	final FriendAddListAdapter adapter;
	ImageView headImage;
	TextView idText;
	TextView nameText;
	int userId;
	int position;

	FriendAddListItemHolder(FriendAddListAdapter adapter, View row) {
		this.adapter = adapter;
		headImage = (ImageView) row.findViewById(Id.friend_list_add_friend_item_user_head_image);
		idText = (TextView) row.findViewById(Id.friend_list_add_friend_item_user_id);
		nameText = (TextView) row.findViewById(Id.friend_list_add_friend_item_user_name);
		row.findViewById(Id.friend_list_add_friend_item_add_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final FriendAddListActivity activity = adapter.activity;
		final int friendId = userId;
		MessageUtils.showProgressDialog(activity.context, activity.getString(Strings.message_send_request));
		new Thread(new Runnable() {
			@Override
			public void run() {
				AddFriendPageBean result = activity.searchManager.addFriend(0, UserInfo.userId, friendId);
				Message msg = activity.addHandler.obtainMessage(friendId, result);
				activity.addHandler.sendMessage(msg);
			}
		}, "friend-add").start();
	}
}
