package com.solrano.message.group;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.navigation.GroupNavigator;

/**
 * A row of the user's groups opens the group's card (the search header above the rows is skipped).
 */
class GroupItemClickListener implements AdapterView.OnItemClickListener {
	final MySolranoGroupAct activity;

	GroupItemClickListener(MySolranoGroupAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - ((ListView) parent).getHeaderViewsCount();
		GroupBean group = (GroupBean) activity.groupAdapter.getItem(index);
		if (group != null) {
			GroupNavigator.openGroupCard(activity.context, group.groupid);
		}
	}
}
