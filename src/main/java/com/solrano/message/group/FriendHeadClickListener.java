/*
 * Opens the card of the friend at the holder's position in the activity's friends list, passing
 * friuserid, frinick and img to GroupNavigator.openUserCard.
 */
package com.solrano.message.group;

import android.view.View;

import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.navigation.GroupNavigator;

/**
 * A friend row's head: opens that friend's card.
 */
class FriendHeadClickListener implements View.OnClickListener {
	final FriendItemViewHolder holder;

	FriendHeadClickListener(FriendItemViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The position is read at click time, so it follows the holder's latest binding.
		UserBean user = holder.adapter.activity.friends.get(holder.position);
		GroupNavigator.openUserCard(holder.adapter.activity.context10, user.friuserid, user.frinick, user.img);
	}
}
