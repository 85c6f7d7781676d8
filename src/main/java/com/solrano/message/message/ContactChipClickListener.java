package com.solrano.message.message;

import android.view.View;

/**
 * A receiver's chip on the new-message screen: a tap takes the receiver off (MessageDetailActivity.delete).
 */
class ContactChipClickListener implements View.OnClickListener {
	final MessageDetailActivity activity;

	ContactChipClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.delete(v);
		activity.refreshContactTitle();
	}
}
