package com.solrano.message.message;

import android.widget.ListView;

import com.tencent.mm.ui.OnListViewBottomListener;

/**
 * Tells the pull-down view whether the chat list shows its last row to the bottom.
 */
class ListBottomListener implements OnListViewBottomListener {
	final MessageDetailActivity activity;

	ListBottomListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean isAtBottom() {
		ListView list = activity.listView;
		if (list == null) {
			return false;
		}
		int children = list.getChildCount();
		if (children == 0) {
			return true;
		}
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(children - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
