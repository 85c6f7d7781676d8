/*
 * Handles results of group-card work on the thread that created it, switching on msg.what. Code 1
 * confirms a cleared chat, 2 re-enables both buttons and leaves the screen, and 3 and 4 report
 * disbanding success or failure. Codes 5 to 7 end a group-icon upload: refresh, plain dismiss, or
 * failure tip. GroupIconUploadListener posts codes 5 to 7 here.
 */
package com.solrano.message.group;

import android.os.Handler;
import android.os.Message;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;
import com.solrano.socketuploadfile.bean.UploadResult;

class GroupCardHandler2 extends Handler
{
	final GroupCardHostAct activity;
	GroupCardHandler2(GroupCardHostAct activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		switch (msg.what)
		{
			case 1:
				//清空聊天记录
				InputMethodUtil.showTip(activity.context,0.7F,2000L,Drawable2.messager_ico120_tip,activity.context.getString(Strings.message_clear_chat_success));
				activity.cleanRecordBtn.setEnabled(true);
				break;
			case 2:
				activity.cleanRecordBtn.setEnabled(true);
				activity.disbandBtn.setEnabled(true);
				activity.onBackPressed();
				break;
			case 3:
				//解散群
				String message1 = null;
				// A non-String obj makes the cast throw, and the default success text is used. A
				// null obj casts without error and stays null.
				try
				{
					message1 = (String) msg.obj;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					message1 = activity.context.getString(Strings.groups_text_del_group_success_label);
				}
				try
				{
					// The dialog is shown only while the activity is not finishing, and
					// DisbandTipDismissListener is attached for when it closes.
					TipDialog td = new TipDialog(activity.context, 0.5F, 0.0F,Drawable2.messager_ico120_tip, message1);
					td.setDuration(2000L);
					td.setDismissListener(new DisbandTipDismissListener(this));
					if (!activity.isFinishing())
					{
						td.show();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case 4:
				//解散群
				String message2 = null;
				try
				{
					message2 = (String) msg.obj;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					message2 = activity.context.getString(Strings.groups_text_del_group_failure_label);
				}
				InputMethodUtil.showTip(activity.context, 0.7F, 2000L,
						Drawable2.messager_ico120_tip, message2);
				activity.disbandBtn.setEnabled(true);
				break;
			case 5:
				//上传群头像返回
				UploadResult result = (UploadResult) msg.obj;
				MessageUtils.dismissProgress();
				// GroupIconUploadListener has already stored the new icon path in activity.group
				// before sending this message, so rebinding shows the new icon.
				activity.groupCardView.bindGroup(activity.group);
				break;
			case 6:
				MessageUtils.dismissProgress();
				break;
			case 7:
				MessageUtils.dismissProgress();
				InputMethodUtil.showTip(activity.context, 0.7F, 2000L,
						Drawable2.messager_ico120_tip,
						activity.context.getString(Strings.message_text_modify_group_icon_failure_label));
				break;
			default:
				break;
		}
	}
}
