/*
 * Sends the text entered on ModifyGroupMessageAct off the main thread to the request chosen by the
 * screen's mode, then reports the outcome through the screen's handler. onPreExecute disables the
 * confirm button and shows progress. doInBackground trims the first parameter and makes the join,
 * notice, rename or invite request. onPostExecute dismisses progress and posts message 1 with the
 * server's text on result 1; otherwise it posts message 2 with the server's text or a failure
 * label.
 */
package com.solrano.message.group;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solrano.message.lexunframemessageback.GroupApi;
import com.solrano.message.lexunframemessageback.GroupService;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Strings;

/**
 * Sends ModifyGroupMessageAct's text by its mode: a join request (GroupApi.applyJoinGroup), the
 * announcement or the group's name (GroupService); the result goes to the screen's ModifyHandler
 * (1 with the server's text, 2 with its refusal or the default failure text).
 */
class SubmitModifyTask extends AsyncTask<String, Void, BaseJsonBean> {
	final ModifyGroupMessageAct activity;

	SubmitModifyTask(ModifyGroupMessageAct activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.confirmButton.setEnabled(false);
		MessageUtils.showProgress(activity.context, Strings.message_send_request, true);
	}

	@Override
	protected BaseJsonBean doInBackground(String... params) {
		// Only params[0] is read, so execute needs at least one string; the text is trimmed before
		// any request.
		String text = params[0].trim();
		if (activity.mode == activity.modeApplyJoin) {
			return GroupApi.applyJoinGroup(activity.groupId, text);
		} else if (activity.mode == activity.modeAnnouncement) {
			return GroupService.updateGroupNotice(activity.groupId, text, activity.context);
		} else if (activity.mode == activity.modeRenameGroup) {
			return GroupService.updateGroupName(activity.groupId, text, activity.context);
		} else if (activity.mode == activity.modeInvite) {
			return GroupService.inviteGroupUser(activity.groupId, activity.userId, text, activity.context);
		}
		// A mode that matches none of the four yields null, which onPostExecute reports as a
		// failure.
		return null;
	}

	@Override
	protected void onPostExecute(BaseJsonBean result) {
		MessageUtils.dismissProgress();
		if (result != null && result.result == 1) {
			activity.handler.obtainMessage(1, result.msg).sendToTarget();
		} else {
			// The server's own msg takes priority. A null result or an empty msg falls back to the
			// join-request label in join mode and to the modify label in every other mode.
			String tip = result != null && !TextUtils.isEmpty(result.msg) ? result.msg
					: activity.getString(activity.mode == activity.modeApplyJoin
							? Strings.groups_text_send_request_failure_label
							: Strings.groups_text_modify_groupchat_failure_label);
			activity.handler.obtainMessage(2, tip).sendToTarget();
		}
	}
}
