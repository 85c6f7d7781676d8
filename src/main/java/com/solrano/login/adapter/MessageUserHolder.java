package com.solrano.login.adapter;

import android.widget.TextView;

/** The views of one row of MessageUserAdapter. */
class MessageUserHolder {
	final MessageUserAdapter adapter;
	TextView nameView;

	MessageUserHolder(MessageUserAdapter adapter) {
		this.adapter = adapter;
	}
}
