package com.solrano.message.group;

import android.view.View;
import android.widget.AdapterView;

import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.navigation.GroupNavigator;

class GroupSearchItemClickListener implements AdapterView.OnItemClickListener {
    
    final GroupSearchAct activity;
    
    GroupSearchItemClickListener(GroupSearchAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are one past adapter indexes, so position 0 would ask for index -1.
        GroupBean group = (GroupBean) activity.adapter.getItem(position - 1);
        if (group != null) {
            GroupNavigator.openGroupCard(activity.context, group.groupid);
        }
    }

}
