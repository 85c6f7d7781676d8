/*
 * Receives the outcome of the group-name input. An empty name gives a short toast. A confirmed
 * name is passed to the activity together with the selected users' ids joined by commas; for
 * example, ids 12, 34 and 56 give "12,34,56". With no selected list the id string is empty.
 */
package com.solrano.message.group;

import android.widget.Toast;

import com.solrano.message.util.GroupNameInputListener;
import com.solrano.sjgsparts.Strings;

public class CreateGroupNameCallback implements GroupNameInputListener
{
	final CreateGroupChatAct activity;
	public CreateGroupNameCallback(CreateGroupChatAct activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onEmptyName()
	{
		Toast.makeText(activity.context, Strings.groups_text_group_name_empty_label,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNameConfirmed(String groupName)
	{
		StringBuilder sb = new StringBuilder();
		if (activity.selectedUsers != null)
		{
			for (int i =0; i < activity.selectedUsers.size(); i++)
			{
				sb.append(activity.selectedUsers.get(i).friuserid);
				if (i != activity.selectedUsers.size() -1)
				{
					sb.append(',');
				}
			}
		}
		activity.createGroup(groupName, sb.toString());
	}
}
