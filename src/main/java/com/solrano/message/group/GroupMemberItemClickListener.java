/*
 * Handles taps in the member detail list. Position 0 is the invite entry, and members follow from
 * position 1.
 */
package com.solrano.message.group;

import android.view.View;
import android.widget.AdapterView;

import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.navigation.GroupNavigator;

class GroupMemberItemClickListener implements AdapterView.OnItemClickListener {
    
    final GroupMemberDetailAct activity;
    
    GroupMemberItemClickListener(GroupMemberDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 opens the invite screen for this group instead of reading the adapter.
        if (position == 0) {
            GroupNavigator.openGroupInvite(activity.context, activity.groupId);
        } else {
            // The position is shifted down by one to reach the adapter index. For example, a tap
            // at position 3 reads member index 2.
            GroupUserBean user = (GroupUserBean) activity.memberAdapter.getItem(position - 1);
            // A null item is ignored, so the tap does nothing.
            if (user != null) {
                GroupNavigator.openUserCard(activity.context, user.userid, user.nick, user.userface);
            }
        } 
    }

}
