package com.solrano.message.message;

import android.view.View;

/**
 * A long press on the title: ten more of the developers' demo tips (addDemoTips).
 */
class TitleLongClickListener implements View.OnLongClickListener {
	final MessageDetailActivity activity;

	TitleLongClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.addDemoTips();
		return true;
	}
}
