package com.solrano.message.message;

import android.view.View;

/**
 * The unreceived senders' search box: focused, its cancel button shows.
 */
class SearchFocusListener implements View.OnFocusChangeListener {
	final MessageUnreceiveActivity activity;

	SearchFocusListener(MessageUnreceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus && activity.cancelButton != null) {
			activity.cancelButton.setVisibility(View.VISIBLE);
		}
	}
}
