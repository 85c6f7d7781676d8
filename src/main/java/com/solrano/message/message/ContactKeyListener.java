package com.solrano.message.message;

import android.view.KeyEvent;
import android.view.View;

/**
 * The contact editor's delete key: on an empty editor the first press marks the last chip, the
 * second removes it (MessageDetailActivity.removeLastChip). The key still reaches the editor.
 */
class ContactKeyListener implements View.OnKeyListener {
	final MessageDetailActivity activity;

	ContactKeyListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
			activity.removeLastChip();
		}
		return false;
	}
}
