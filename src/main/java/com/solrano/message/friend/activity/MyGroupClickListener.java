/*
 * Starts the groups screen by class name when the row is clicked, ignoring taps while the friend
 * list is in edit mode.
 */
package com.solrano.message.friend.activity;

import android.content.Intent;
import android.view.View;

/**
 * The header's "my group" row: opens the user's groups (MySolranoGroupAct).
 */
class MyGroupClickListener implements View.OnClickListener {
	/**
	 * The target is named as a string, so this package needs no compile-time reference to that
	 * class.
	 */
	static final String MY_GROUPS = "com.solrano.message.group.MySolranoGroupAct";

	final FriendListActivity activity;

	MyGroupClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isEditMode) {
			activity.startActivity(new Intent().setClassName(activity, MY_GROUPS));
		}
	}
}
