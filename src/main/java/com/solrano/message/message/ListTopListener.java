package com.solrano.message.message;

import android.widget.ListView;

import com.tencent.mm.ui.OnListViewTopListener;

/**
 * Tells the pull-down view whether the chat list shows its first row (the header) from the top,
 * so that a pull down loads earlier messages.
 */
class ListTopListener implements OnListViewTopListener {
	final MessageDetailActivity activity;

	ListTopListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isAtTop() {
		ListView list = activity.listView;
		if (list == null) {
			return false;
		}
		if (list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}
}
