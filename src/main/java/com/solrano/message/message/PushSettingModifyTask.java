/*
 * Changes one sender's push setting on the server in the background and reports the outcome in a
 * tip dialog. A loading indicator is shown before the request and dismissed on completion or
 * cancel. actionType picks both the request and the branch in onPostExecute. Types 1 and 2 send
 * setting values 1 and 0, and on success the activity reloads its list. Any other type sends no
 * request, and the result is null.
 */
package com.solrano.message.message;

import android.os.AsyncTask;

import com.solrano.message.friendlib.pagebean.BasePageBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.lexunframemessageback.MessageApi;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.lexunframemessageback.bean.PushSettingBean;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

public class PushSettingModifyTask extends AsyncTask<Integer, String, Object> {
	
	final MessageUnreceiveActivity activity;
	
	/**
	 * Supplies pushsender and nick to the request; it must be non-null for action types 1 and 2.
	 */
	private PushSettingBean bean = null;

	/**
	 * 1 sends value 1 and 2 sends value 0; the value also selects the result branch.
	 */
	private int actionType = 0;

	public PushSettingModifyTask(MessageUnreceiveActivity activity, int actiontype, PushSettingBean bean) {
		this.activity = activity;
		this.actionType = actiontype;
		this.bean = bean;
	}

	/**
	 * The execute arguments are ignored, because only actionType and bean shape the call. Returns
	 * the MessageApi result, or null for any type other than 1 or 2.
	 */
	protected Object requestPushSetting(Integer... param) {
		switch (actionType) {
		case 1:
			return MessageApi.updatePushSetting(bean.pushsender, 1, bean.nick, activity.context);
		case 2:
			return MessageApi.updatePushSetting(bean.pushsender, 0, bean.nick, activity.context);
		default:
			break;
		}
		return null;
	}

	@Override
	protected Object doInBackground(Integer... params) {
		return requestPushSetting(params);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Dismissing here as well keeps a cancelled task from leaving the loading indicator up.
		MessageUtils.dismissLoading();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		MessageUtils.dismissLoading();
		switch (actionType) {
		case 0:
			// errortype 0 counts as success and attaches AddBlackTipListener as the tip's dismiss
			// listener. A result that is null or not a BasePageBean shows the fixed failure string
			// instead of a server message.
			if (result != null && result instanceof BasePageBean) {
				BasePageBean pageBean = (BasePageBean) result;
				if (pageBean.errortype == 0) {// 操作成功
					TipDialog tip = new TipDialog(activity.context, 0.5f, 0.0f, Drawable2.messager_ico120_tip, pageBean.msg);
					tip.setDuration(2000L);
					tip.setDismissListener(new AddBlackTipListener(this));
					// The tip is shown only while the activity is not finishing, which keeps a
					// dialog from opening over a closing window.
					if (!activity.isFinishing()) {
						tip.show();
					}
				} else {// 操作失败
					TipDialog tip = new TipDialog(activity.context, 0.5f, 0.0f, Drawable2.messager_ico120_tip, pageBean.msg);
					tip.setDuration(2000L);
					if (!activity.isFinishing()) {
						tip.show();
					}
				}
			} else {
				TipDialog tip = new TipDialog(activity.context, 0.5f, 0.0f, Drawable2.messager_ico120_tip, activity.context.getString(Strings.message_add_black_failure_label));
				tip.setDuration(2000L);
				if (!activity.isFinishing()) {
					tip.show();
				}
			}
			break;
		case 1:
		case 2:
		case 3:
			if (result != null && result instanceof BaseJsonBean) {
				BaseJsonBean bean = (BaseJsonBean) result;
				// result 1 counts as success: the server message is shown and the list is
				// reloaded. Any other value shows the server message without reloading.
				if (bean.result == 1) {// 操作成功
					TipDialog tip = new TipDialog(activity.context, 0.5f, 0.0f, Drawable2.messager_ico120_tip, bean.msg);
					tip.setDuration(2000L);
					if (!activity.isFinishing()) {
						tip.show();
					}
					// The reload runs whether or not the tip was shown.
					activity.loadBlackUsers();
				} else {// 操作失败
					TipDialog tip = new TipDialog(activity.context, 0.5f, 0.0f, Drawable2.messager_ico120_tip, bean.msg);
					tip.setDuration(2000L);
					if (!activity.isFinishing()) {
						tip.show();
					}
				}
			} else {//服务器接口异常
				// A null or non-BaseJsonBean result, such as the null from an unsupported action
				// type, falls back to a fixed failure string.
				TipDialog tip = new TipDialog(activity.context, 0.5f, 0.0f, Drawable2.messager_ico120_tip, activity.context.getString(Strings.message_modify_failure_label));
				tip.setDuration(2000L);
				if (!activity.isFinishing()) {
					tip.show();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Paired with dismissLoading in both onPostExecute and onCancelled.
		MessageUtils.showLoading(activity.context, Strings.message_send_request, true);
	}
}
