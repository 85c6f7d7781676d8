/*
 * Each click calls finish, and nothing on the screen is kept or sent first.
 */
package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The feedback screen's back button: closes it.
 */
class SuggestionBackClickListener implements View.OnClickListener {
	final MineSuggestionActivity activity;

	SuggestionBackClickListener(MineSuggestionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
