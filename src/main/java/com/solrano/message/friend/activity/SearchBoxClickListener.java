package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The header's search box: opens the search view over every friend.
 */
class SearchBoxClickListener implements View.OnClickListener {
	final FriendSendMsgActivity activity;

	SearchBoxClickListener(FriendSendMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSearchResults();
	}
}
