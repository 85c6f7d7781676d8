/*
 * Opens the card of the search result at the holder's position, passing its friuserid, frinick and
 * img to GroupNavigator.openUserCard.
 */
package com.solrano.message.group;

import android.view.View;

import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.navigation.GroupNavigator;

/**
 * A search row's head: opens that user's card.
 */
class AddFriendHeadClickListener implements View.OnClickListener {
	final AddFriendViewHolder holder;

	AddFriendHeadClickListener(AddFriendViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// The position is read at click time, so it follows the holder's latest binding.
		UserBean user = holder.adapter.activity.searchResults.get(holder.position);
		GroupNavigator.openUserCard(holder.adapter.activity.context10, user.friuserid, user.frinick, user.img);
	}
}
