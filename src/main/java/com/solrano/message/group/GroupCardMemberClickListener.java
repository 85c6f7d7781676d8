/*
 * Routes taps in the group card's member grid. The adapter's add item opens the group invite
 * screen, and any other item opens the tapped member's user card with their id, nick and face.
 */
package com.solrano.message.group;

import android.view.View;
import android.widget.AdapterView;

import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.navigation.GroupNavigator;

class GroupCardMemberClickListener implements AdapterView.OnItemClickListener {
    
    final GroupCardNormalAct activity;
    
    GroupCardMemberClickListener(GroupCardNormalAct activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // isAddItem is checked first because the add item is not a GroupUserBean, and the cast
        // below assumes it is.
        if (activity.memberAdapter.isAddItem(position)) {
            GroupNavigator.openGroupInvite(activity.context, activity.groupId);
        } else {
            GroupUserBean user = (GroupUserBean) activity.memberAdapter.getItem(position);
            // A null item is ignored, so the tap does nothing.
            if (user != null) {
                GroupNavigator.openUserCard(activity.context, user.userid, user.nick, user.userface);
            }
        } 
    }

}
