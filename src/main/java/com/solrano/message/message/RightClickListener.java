package com.solrano.message.message;

import android.app.Activity;
import android.view.View;

import com.solrano.message.inter.MainTabActivity;

/**
 * The conversation list's head button: switches the host MainTabActivity to the friends' tab (by
 * its tag).
 */
class RightClickListener implements View.OnClickListener {
	final MessageConversationList activity;

	RightClickListener(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Activity parent = activity.getParent();
		if (parent instanceof MainTabActivity) {
			((MainTabActivity) parent).getTabHost().setCurrentTabByTag(MainTabActivity.TAB_FRIENDS);
		}
	}
}
