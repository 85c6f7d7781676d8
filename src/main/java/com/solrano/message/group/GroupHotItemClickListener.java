/*
 * Opens the group card for the tapped row of the hot groups list, looked up in the activity's
 * groupAdapter.
 */
package com.solrano.message.group;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.navigation.GroupNavigator;

class GroupHotItemClickListener implements AdapterView.OnItemClickListener {
    
    final GroupHotAct activity;
    
    GroupHotItemClickListener(GroupHotAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count the list's header views before the adapter's rows.
        GroupBean group = (GroupBean) activity.groupAdapter.getItem(position - ((ListView) parent).getHeaderViewsCount());
        // A null item is ignored, so the tap does nothing.
        if (group != null) {
            GroupNavigator.openGroupCard(activity.context, group.groupid);
        }
    }

}
