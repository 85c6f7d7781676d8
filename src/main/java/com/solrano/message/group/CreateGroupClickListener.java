/*
 * Handles the create-group button by running three checks in order: filtered friends exist, the
 * activity has room for another group, and at least one friend is selected. The first failed check
 * shows a tip and stops. When all three pass, it opens a name input dialog, and its
 * CreateGroupNameCallback carries the creation on from there.
 */
package com.solrano.message.group;

import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

import java.util.List;

class CreateGroupClickListener implements View.OnClickListener {
    
    final CreateGroupChatAct activity;
    
    CreateGroupClickListener(CreateGroupChatAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null or empty filtered list means there is nobody to put in a group, so creation is
        // refused before anything else is checked.
        List<?> friendsFiltered = activity.filterFriends(activity.friends);
        if (friendsFiltered == null || friendsFiltered.size() == 0) {
            InputMethodUtil.showTip(activity.context, 0.7f, 
                    2000L, Drawable2.messager_ico120_tip,
                    activity.context.getString(Strings.groups_text_cannot_create_group_label));
        } else if (!activity.hasRoomForGroup()) {
            // The max-group tip fills its format string with 10.
            InputMethodUtil.showTip(activity.context, 0.7f, 
                    2000L, Drawable2.messager_ico120_tip, 
                        String.format(activity.context.getString(Strings.groups_text_max_group_label), 
                        10));
        } else {
            // selectedUsers is read only after getSelectedFriends has run, so the selection check
            // below depends on this call coming first.
            activity.getSelectedFriends();
            if (activity.selectedUsers != null && activity.selectedUsers.size() > 0) {
                CreateGroupNameCallback callback = new CreateGroupNameCallback(activity);
                // The input dialog is given 10 as one argument and also gets 10 through
                // buildDefaultGroupName, which builds the text it starts with.
                MessageUtils.showInputDialog(activity.context, callback, null, Strings.groups_text_group_name, 
                        null, null, 10, 
                        Strings.groups_text_input_group_name_hit, 
                        activity.buildDefaultGroupName(10));
            } else {
                // This branch uses context10, not context, for both the tip and its string.
                InputMethodUtil.showTip(activity.context10, 0.7f, 
                        2000L, Drawable2.messager_ico120_tip, 
                        activity.context10.getString(Strings.friend_choose_friend_text));
            }
        } 
    }

}
