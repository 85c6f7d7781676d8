package com.solrano.message.message;

import android.view.View;

import com.solrano.message.navigation.GroupNavigator;

/**
 * The conversation list's "join group" footer button: opens the groups' search.
 */
class JoinGroupClickListener implements View.OnClickListener {
	final MessageConversationList activity;

	JoinGroupClickListener(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GroupNavigator.openGroupSearch(activity);
	}
}
