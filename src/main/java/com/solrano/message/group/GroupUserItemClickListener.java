/*
 * Handles taps on the member grid. The adapter's add item opens the add-member screen for this
 * group. Any other position opens the tapped member's user card, and a null entry is skipped.
 */
package com.solrano.message.group;

import android.view.View;
import android.widget.AdapterView;

import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.navigation.GroupNavigator;

class GroupUserItemClickListener implements AdapterView.OnItemClickListener
{
	final GroupCardHostAct activity;
	GroupUserItemClickListener(GroupCardHostAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		if (activity.memberAdapter.isAddItem(position))
		{
			GroupNavigator.openAddGroupMember(activity.context, activity.groupId);
		}
		else
		{
			GroupUserBean user = (GroupUserBean) activity.memberAdapter
					.getItem(position);
			if (user != null)
			{
				GroupNavigator.openUserCard(activity.context,
						user.userid, user.nick, user.userface);
			}
		}
	}
}
