/*
 * Sends the create-group request off the main thread. onPreExecute shows a progress indicator, and
 * doInBackground calls GroupService.createGroup with the name and comma-separated member ids given
 * at construction. onPostExecute then hides the progress and handles the reply. On result 1 the
 * activity either opens the new group's chat (activityType 2) or shows the server message, and
 * then finishes. Any other result shows the message and leaves the screen open.
 */
package com.solrano.message.group;

import android.os.AsyncTask;

import com.solrano.common.user.UserInfo;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.lexunframemessageback.GroupService;
import com.solrano.message.lexunframemessageback.bean.GroupCreateJsonBean;
import com.solrano.message.navigation.GroupNavigator;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

public class CreateGroupTask extends AsyncTask
{
	final CreateGroupChatAct activity;
	private String groupName = "";
	private String memberIds = "";
	
	public CreateGroupTask(CreateGroupChatAct activity, String groupName, String memberIds)
	{
		this.activity = activity;
		this.groupName = groupName;
		this.memberIds = memberIds;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		// The request uses only the name and ids from the constructor; the params array is not
		// read.
		return requestCreateGroup((Integer[])params);
	}

	protected GroupCreateJsonBean requestCreateGroup(Integer... params)
	{
		return GroupService.createGroup(groupName,
				memberIds);
	}

	@Override
	protected void onPostExecute(Object ret)
	{
		handleCreateResult((GroupCreateJsonBean)ret);
	}

	protected void handleCreateResult(GroupCreateJsonBean result)
	{
		super.onPostExecute(result);
		MessageUtils.dismissProgress();
		// A null result only hides the progress and shows nothing.
		if (result != null)
		{
			if (result.result == 1)
			{
				if (activity.activityType == 2)
				{
					GroupNavigator.openGroupChat(activity.context, UserInfo.userId,
							UserInfo.nick, UserInfo.userFace, result.groupid,
							groupName, "", 1);
					activity.finish();
				}
				else
				{
					InputMethodUtil.showTip(activity.context, 0.7F, 2000L,
							Drawable2.messager_ico120_happy, result.msg);
					activity.finish();
				}
			}
			else
			{
				InputMethodUtil.showTip(activity.context, 0.7F, 2000L,
						Drawable2.messager_ico120_happy, result.msg);
			}
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		MessageUtils.showProgress(activity.context,
				Strings.message_send_request, false);
	}
	
}
