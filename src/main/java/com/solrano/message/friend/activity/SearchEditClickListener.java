package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The header's search field: swaps the list for the local search.
 */
class SearchEditClickListener implements View.OnClickListener {
	final FriendListActivity activity;

	SearchEditClickListener(FriendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.isEditMode) {
			activity.showLocalSearch();
		}
	}
}
