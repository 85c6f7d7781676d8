package com.solrano.message.adapter;

import android.view.View;

import com.solrano.message.entity.MessaageConversationBean;

/**
 * A row's check box in edit mode: the row's conversation takes the box's state, and the screen's
 * select-all box follows.
 */
class ConversationCheckListener implements View.OnClickListener {
	final MessageConversationListAdapter adapter;
	private final MessaageConversationBean item;
	private final ConversationViewHolder holder;

	ConversationCheckListener(MessageConversationListAdapter adapter, MessaageConversationBean item,
			ConversationViewHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		item.isCheck = holder.checkBox.isChecked();
		if (adapter.conversationList != null) {
			adapter.conversationList.reloadCheckedState();
		}
	}
}
