package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.navigation.GroupNavigator;

/**
 * A row of the add-to-blacklist list or its face: opens the user's card.
 */
class BlackHeadClickListener implements View.OnClickListener {
	final BlackItemHolder holder;

	BlackHeadClickListener(BlackItemHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		GroupNavigator.openUserCard(holder.adapter.activity, holder.userId, holder.nick, holder.faceUrl);
	}
}
