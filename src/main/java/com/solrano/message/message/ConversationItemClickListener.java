/*
 * Handles a tap on the conversation list. In edit mode (mode 1) it flips the row's check and
 * recounts the checked rows. Otherwise it hides the keyboard and opens the chat with the
 * conversation's ids, nick and face, plus the current UserInfo's face, nick and lxt.
 */
package com.solrano.message.message;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solrano.common.user.UserInfo;
import com.solrano.message.entity.MessaageConversationBean;
import com.solrano.message.lexunframemessageback.bean.SessionBean;

/**
 * A tapped conversation: in edit mode its check changes; otherwise it opens in
 * MessageDetailActivity with the conversation's extras (a group's isGroupChat is 1).
 */
class ConversationItemClickListener implements AdapterView.OnItemClickListener {
	final MessageConversationList activity;

	ConversationItemClickListener(MessageConversationList activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count the list's header rows, so with one header, position 3 is session index
		// 2; a tap on a header or a footer falls out of range and does nothing.
		int index = position - activity.lv_message.getHeaderViewsCount();
		if (index < 0 || index >= activity.session.size()) {
			return;
		}
		MessaageConversationBean item = activity.session.get(index);
		if (activity.mode == 1) {
			item.isCheck = !item.isCheck;
			activity.adapter.notifyDataSetChanged();
			activity.reloadCheckedState();
			return;
		}
		activity.hideSoftInput();
		SessionBean session = item.mSessionBean;
		Intent intent = new Intent(activity, MessageDetailActivity.class);
		intent.putExtra("user_id", activity.chat_userid);
		intent.putExtra("send_id", session.objuserid);
		intent.putExtra("receiveName", session.objusernick);
		intent.putExtra("receiveFace", session.userface);
		intent.putExtra("isGroupChat", session.isgroup);
		intent.putExtra("userFace", UserInfo.userFace);
		intent.putExtra("SendName", UserInfo.nick);
		intent.putExtra("SendLxt", UserInfo.lxt);
		activity.startActivity(intent);
	}
}
