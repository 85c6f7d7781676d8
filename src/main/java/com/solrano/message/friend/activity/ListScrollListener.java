/*
 * Hides the soft keyboard when the user starts dragging the list. Fling and idle states, and the
 * per-frame onScroll callback, change nothing.
 */
package com.solrano.message.friend.activity;

import android.widget.AbsListView;

import com.solrano.message.friend.util.InputMethodUtil;

/**
 * The friend picker's list scrolling: a finger scrolling it hides the keyboard.
 */
class ListScrollListener implements AbsListView.OnScrollListener {
	final FriendListActivityNew activity;

	ListScrollListener(FriendListActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// SCROLL_STATE_TOUCH_SCROLL is reported as a drag begins, so the keyboard is hidden once
		// per gesture rather than on every scroll frame.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			InputMethodUtil.hideSoftInput(activity, view);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
