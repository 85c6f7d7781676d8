/*
 * Opens the chat of the tapped group as the signed-in user, whose id, nick and face come from
 * UserInfo. It then closes the list.
 */
package com.solrano.message.group;

import android.view.View;
import android.widget.AdapterView;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.navigation.GroupNavigator;

class GroupDetailItemClickListener implements AdapterView.OnItemClickListener {
    
    final GroupDetailListAct activity;
    
    GroupDetailItemClickListener(GroupDetailListAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GroupBean group = (GroupBean) activity.groupAdapter.getItem(position);
        // A null group is ignored, and in that case the list stays open.
        if (group != null) {
            GroupNavigator.openGroupChat(activity.context, UserInfo.userId, UserInfo.nick, 
                    UserInfo.userFace, group.groupid, group.groupname, group.groupicon, 1);
            // The list is finished only after the chat is opened, so Back from the chat does not
            // return to this list.
            activity.finish();
        }
    }

}
