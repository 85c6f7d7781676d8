package com.solrano.message.friend.activity;

import android.view.View;

/**
 * The signature screen's back button: closes it unsaved.
 */
class BackClickListener2 implements View.OnClickListener {
	final MinePaperChangeSignActiviy activity;

	BackClickListener2(MinePaperChangeSignActiviy activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
