package com.solrano.message.friend.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The list's last row came into view. The friends are fetched whole, so there is no next page:
 * the blacklist row at the end is only marked as reached (its check boxes), as the "9" key does.
 */
class LastItemVisibleListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final FriendListActivity activity;

	/** The friend picker, when it is this one's: it has no blacklist row, so nothing is marked. */
	FriendListActivityNew picker;

	LastItemVisibleListener(FriendListActivity activity) {
		this.activity = activity;
	}

	LastItemVisibleListener(FriendListActivityNew picker) {
		this.activity = null;
		this.picker = picker;
	}

	@Override
	public void onLastItemVisible() {
		if (picker != null) {
			return;
		}
		if (activity.isEditMode || activity.friendList == null || activity.friendList.isEmpty()) {
			return;
		}
		activity.blackItemCheckBox.setChecked(true);
		activity.blackDividerCheckBox.setChecked(true);
	}
}
