/*
 * Records the tapped row's position as FileAdapter.selectedPosition and redraws all rows; a single
 * int means one selected row at a time.
 */
package com.solrano.sendtopic.adapter;

import android.view.View;

/** 点一行：它成为选中的那一行 */
class FileItemClickListener implements View.OnClickListener {
	final FileAdapter adapter;
	private final int position;

	FileItemClickListener(FileAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.selectedPosition = position;
		adapter.notifyDataSetChanged();
	}
}
