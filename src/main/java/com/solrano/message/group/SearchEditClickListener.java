package com.solrano.message.group;

import android.view.View;

/**
 * The create-group screen's header search field: swaps the list for the local search.
 */
class SearchEditClickListener implements View.OnClickListener {
	final CreateGroupChatAct activity;

	SearchEditClickListener(CreateGroupChatAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showLocalSearch();
	}
}
