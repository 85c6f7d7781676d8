package com.solrano.message.message;

import android.view.View;
import android.widget.AdapterView;

import com.solrano.message.adapter.MessageConversationListAdapter.Mode;

/**
 * A long press on a conversation starts edit mode (mode 1: the edit head and the bottom buttons,
 * no search head or footer) with that conversation checked.
 */
class ConversationItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final MessageConversationList activity;

	ConversationItemLongClickListener(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - activity.lv_message.getHeaderViewsCount();
		if (index < 0 || index >= activity.session.size() || activity.mode == 1) {
			return false;
		}
		activity.hideSoftInput();
		activity.unselectAll(0);
		activity.session.get(index).isCheck = true;
		if (activity.llayout_add) {
			activity.lv_message.removeFooterView(activity.llayout);
			activity.llayout_add = false;
		}
		activity.mMiddleEdit.setVisibility(View.GONE);
		activity.mode = 1;
		activity.adapter.setMode(Mode.EditMode);
		activity.adapter.notifyDataSetChanged();
		activity.updateBottomControl();
		activity.reloadCheckedState();
		return true;
	}
}
