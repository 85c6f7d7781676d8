/*
 * Opens the member page for a tapped row of the room member list, passing the room id and the
 * member's id, nickname and avatar to GroupNavigator. A tap is ignored when the adapter is not set
 * or returns no item for that position.
 */
package com.solrano.message.chatroom;

import android.view.View;
import android.widget.AdapterView;

import com.solrano.message.lexunframemessageback.bean.ChatroomUserBean;
import com.solrano.message.navigation.GroupNavigator;

/**
 * 项目点击事件监听器
 * 
 */
class ChatRoomMemListItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 宿主
     */
    final ChatRoomMemListAct activity;

    /**
     * 构造函数
     * 
     * @param host
     *            宿主
     */
    ChatRoomMemListItemClickListener(ChatRoomMemListAct host) {
        this.activity = host;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        if (activity.memberAdapter != null) {
            ChatroomUserBean bean = (ChatroomUserBean) activity.memberAdapter
                    .getItem(pos);
            if (bean != null) {
				GroupNavigator.openMember(activity.context, activity.roomId, bean.userid,
                        bean.nick, bean.userface);
            }
        }
    }

}
