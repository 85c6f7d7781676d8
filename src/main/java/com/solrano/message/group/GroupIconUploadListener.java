/*
 * Completes a group-icon upload. On isok 1 it asks GroupService to set the group's icon to the
 * uploaded path. If that call returns result 1, the path is stored in activity.group and message 5
 * goes to the handler; otherwise message 7 is sent through sendHandlerMessage. isok -1 sends
 * message 6, and any other value does nothing.
 */
package com.solrano.message.group;

import com.solrano.message.lexunframemessageback.GroupService;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.socketuploadfile.UploadListener;
import com.solrano.socketuploadfile.bean.UploadResult;

class GroupIconUploadListener implements UploadListener
{
	final GroupCardHostAct activity;
	
	GroupIconUploadListener(GroupCardHostAct activity)
	{
		this.activity = activity;
	}

	@Override
	public void onUploadResult(UploadResult result)
	{
		if (result.isok == 1)
		{
			// 服务端返回成功，发送头像更新
			BaseJsonBean isSuccess = GroupService.updateGroupIcon(
					activity.groupId, result.prevpath, activity.context);
			if (isSuccess != null && isSuccess.result == 1)
			{
				activity.group.groupicon = result.prevpath;
				activity.handler.obtainMessage(
						5, result).sendToTarget();
			}
			else
			{
				activity.sendHandlerMessage(
						7, null);
			}
	
		}
		else if (result.isok == -1)
		{
			// 服务端返回失败
			activity.handler
					.obtainMessage(6,
							result).sendToTarget();
		}
	}
}
