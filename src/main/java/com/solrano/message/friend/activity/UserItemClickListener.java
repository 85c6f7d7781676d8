/*
 * The clicked user is looked up in the activity's blackUserList by the holder's stored position.
 * Its id, nick and face go to GroupNavigator.openUserCard.
 */
package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.navigation.GroupNavigator;

/**
 * A blacklist row or its face: opens the user's card.
 */
class UserItemClickListener implements View.OnClickListener {
	final BlackListViewHolder holder;

	UserItemClickListener(BlackListViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The position is read when the click happens, so it is whatever row the holder was last
		// bound to.
		UserBean user = holder.adapter.activity.blackUserList.get(holder.position);
		GroupNavigator.openUserCard(holder.adapter.activity, user.friuserid, user.frinick, user.img);
	}
}
