/*
 * Closes the about screen (MessageAboutAct) whenever the view this listener is attached to is
 * clicked.
 */
package com.solrano.message.message;

import android.view.View;

/**
 * 关于页的返回：关掉页面。
 */
class AboutBackListener implements View.OnClickListener {
	final MessageAboutAct activity;

	AboutBackListener(MessageAboutAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
