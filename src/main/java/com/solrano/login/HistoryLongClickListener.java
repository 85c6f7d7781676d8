package com.solrano.login;

import android.view.View;

/** A long press on a history tile offers its delete button. */
class HistoryLongClickListener implements View.OnLongClickListener {
	final LoginHistoryAdapter adapter;
	private final HistoryViewHolder holder;

	HistoryLongClickListener(LoginHistoryAdapter adapter, HistoryViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v) {
		holder.deleteButton.setVisibility(View.VISIBLE);
		return true;
	}
}
