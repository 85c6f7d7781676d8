package com.solrano.message.group.adapter;

/**
 * Told when the notices should be read again (after a request was handled).
 */
public interface OnLoadMoreListener {
	void onLoadMore();
}
