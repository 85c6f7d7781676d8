package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The friend picker's header search box: opens the local search over every friend.
 */
class SearchFrameClickListener implements View.OnClickListener {
	final FriendListActivityNew activity;

	SearchFrameClickListener(FriendListActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSearchResults();
	}
}
