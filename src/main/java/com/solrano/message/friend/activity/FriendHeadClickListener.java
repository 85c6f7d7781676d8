/*
 * Opens the user card of the friend whose face was tapped, finding the friend by the holder's
 * current position, so a recycled row opens whoever it shows now.
 */
package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.navigation.GroupNavigator;

/**
 * A receiver row's face: opens the friend's user card.
 */
class FriendHeadClickListener implements View.OnClickListener {
	final FriendItemHolder holder;

	FriendHeadClickListener(FriendItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		FriendSendMsgActivity activity = holder.adapter.activity;
		UserBean user = activity.friends.get(holder.position);
		GroupNavigator.openUserCard(activity, user.friuserid, user.frinick, user.img);
	}
}
