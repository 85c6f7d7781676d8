/*
 * Handles a tap on a group-chat row: it reads the row's GroupSendBean from the activity's adapter
 * and, for a user id of 10000 or more, opens a chat with that user and finishes this activity.
 */
package com.solrano.message.message;

import android.view.View;
import android.widget.AdapterView;

import com.solrano.message.navigation.GroupNavigator;
import com.solrano.message.lexunframemessageback.bean.GroupSendBean;

// 群聊列表项目点击监听
class GroupChatItemClickListener implements AdapterView.OnItemClickListener {

	final MessageGroupChatAct chatActivity;
	
	GroupChatItemClickListener(MessageGroupChatAct act){
		this.chatActivity = act;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		GroupSendBean bean = (GroupSendBean) chatActivity.adapter.getItem(position);
		if (bean != null) {
			// Ids below 10000 are ignored, so the tap does nothing and the screen stays open.
			if (bean.userid >= 10000) {
				GroupNavigator.openChat(chatActivity.context, bean.userid, bean.nick , "");
				chatActivity.finish();
			}
		}
	}
}
