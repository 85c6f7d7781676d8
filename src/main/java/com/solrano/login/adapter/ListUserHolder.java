package com.solrano.login.adapter;

import android.widget.TextView;

/** The views of one row of UserListAdapter. */
class ListUserHolder {
	final UserListAdapter adapter;
	TextView nameView;

	ListUserHolder(UserListAdapter adapter) {
		this.adapter = adapter;
	}
}
