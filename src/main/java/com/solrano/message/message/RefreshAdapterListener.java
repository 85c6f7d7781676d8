package com.solrano.message.message;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.tencent.mm.ui.OnRefreshAdapterDataListener;

import java.util.List;

/**
 * The chat list pulled down at its top: the 10 stored messages before the first one shown go in
 * front, and the row that was first stays in its place.
 */
class RefreshAdapterListener implements OnRefreshAdapterDataListener {
	final MessageDetailActivity activity;

	RefreshAdapterListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		if (activity.newMessageMode) {
			return;
		}
		List<MessageBean> earlier = new MessageDao(activity.context).getMessages(activity.userId,
				activity.targetId, activity.messages.size(), 10, activity.chatType);
		if (earlier.isEmpty()) {
			return;
		}
		activity.messages.addAll(0, earlier);
		activity.messageAdapter.notifyDataSetChanged();
		activity.listView.setSelection(earlier.size() + activity.listView.getHeaderViewsCount());
	}
}
