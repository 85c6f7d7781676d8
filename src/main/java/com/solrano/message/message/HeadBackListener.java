package com.solrano.message.message;

import android.view.View;

/**
 * The shared head's back button: closes the screen.
 */
class HeadBackListener implements View.OnClickListener {
	final MessageBaseActivity activity;

	HeadBackListener(MessageBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
