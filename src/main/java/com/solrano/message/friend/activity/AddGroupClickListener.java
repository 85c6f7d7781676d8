/*
 * Opens the hot-groups screen by class name when the friend list is not in edit mode. In edit mode
 * a tap does nothing.
 */
package com.solrano.message.friend.activity;

import android.content.Intent;
import android.view.View;

/**
 * The header's "more groups" button: opens the hot groups (GroupHotAct).
 */
class AddGroupClickListener implements View.OnClickListener {
	static final String HOT_GROUPS = "com.solrano.message.group.GroupHotAct";

	final FriendListActivity activity;

	AddGroupClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isEditMode) {
			// The screen is found by name only at start, so the name must match a declared
			// activity.
			activity.startActivity(new Intent().setClassName(activity, HOT_GROUPS));
		}
	}
}
