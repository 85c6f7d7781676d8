package com.solrano.login;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of one login history tile. */
class HistoryViewHolder {
	final LoginHistoryAdapter adapter;
	ImageView headImage;
	ImageButton deleteButton;
	TextView nickText;

	HistoryViewHolder(LoginHistoryAdapter adapter) {
		this.adapter = adapter;
	}
}
