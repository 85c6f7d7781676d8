package com.solrano.message.message;

import android.widget.AbsListView;

/**
 * The chat list's scrolling: a finger scrolling it puts the keyboard away.
 */
class ScrollListener implements AbsListView.OnScrollListener {
	final MessageDetailActivity activity;

	ScrollListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			activity.hideKeyboard();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
