/*
 * Runs one action on the current contact in the background, chosen by the actionType given at
 * construction. Type 0 adds the contact to the blacklist; types 1, 2 and 3 call
 * MessageApi.requestAction with codes 1, 0 and 2. A progress dialog is shown before the request
 * and dismissed on completion or cancel. The result then appears as a two-second tip unless the
 * activity is finishing.
 */
package com.solrano.message.message;

import android.os.AsyncTask;

import com.solrano.message.friendlib.manager.BlacklistApi;
import com.solrano.message.friendlib.pagebean.BasePageBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawables;
import com.solrano.sjgsparts.Strings;

/** 处理对当前联系人的操作 **/
public class MessageActionTask extends AsyncTask<Integer, String, Object> {
	final MessageDetailActivity activity;
	/**
	 * Fixed for the task's life. It selects both the request in runAction and the result handling
	 * in onPostExecute, so the two switches must agree on result types.
	 */
	private int actionType = 0;

	/**
	 * Constructor of MessageActionTask
	 * 
	 * @param activity
	 * @param actionType
	 */
	public MessageActionTask(MessageDetailActivity activity, int actionType) {
		super();
		this.activity = activity;
		this.actionType = actionType;
	}

	/** 具体请求 **/
	protected Object runAction(Integer... params) {
		Object flag = null;
		switch (actionType) {
			case 0: {
				BlacklistApi api = new BlacklistApi(activity.context);
				return api.addToBlacklist(activity.userId, activity.targetId + "");
			}
			case 1: {
				flag = com.solrano.message.lexunframemessageback.MessageApi.requestAction(activity.targetId, 1, activity.receiveName, activity.context);
				return flag;
			}
			case 2: {
				flag = com.solrano.message.lexunframemessageback.MessageApi.requestAction(activity.targetId, 0, activity.receiveName, activity.context);
				return flag;
			}
			case 3: {
				flag = com.solrano.message.lexunframemessageback.MessageApi.requestAction(activity.targetId, 2, activity.receiveName, activity.context);
				return flag;
			}
		}
		return flag;
	}

	@Override
	protected Object doInBackground(Integer... arg0) {
		return runAction(arg0);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		MessageUtils.dismissProgress();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		MessageUtils.dismissProgress();
		// Exceptions while building or showing the tips are logged, so a bad result cannot crash
		// the UI thread.
		try {
			if (!activity.isFinishing()) {
				switch (actionType) {
					case 0: {
						// The blacklist call yields a BasePageBean where errortype 0 means
						// success. Only on success is BlacklistAddedCallback attached, to run
						// after the tip closes.
						if (null != result && result instanceof BasePageBean) {
							BasePageBean resultBean = (BasePageBean) result;
							if (resultBean.errortype == 0) {

								TipDialog dialog = new TipDialog(activity, 0.5f, 0.0f, Drawables.messager_ico120_tip, resultBean.msg);
								dialog.setDuration(2000L);
								dialog.setDismissListener(new BlacklistAddedCallback(this));
								dialog.show();

							} else {
								TipDialog dialog = new TipDialog(activity, 0.5f, 0.0f, Drawables.messager_ico120_tip, resultBean.msg);
								dialog.setDuration(2000L);
								dialog.show();
							}
						} else {
							// A null or unexpected result shows the fixed blacklist-failure text
							// instead of a server message.
							TipDialog dialog = new TipDialog(activity, 0.5f, 0.0f, Drawables.messager_ico120_tip, activity.context.getString(Strings.message_add_black_failure_label));
							dialog.setDuration(2000L);
							dialog.show();
						}
						break;
					}
					case 1:
					case 2:
					case 3: {
						// For the requestAction codes the result is a BaseJsonBean, and both
						// result values show the server's msg. Only a null or other type falls
						// back to the fixed failure text.
						if (null != result && result instanceof BaseJsonBean) {
							BaseJsonBean resultBean = (BaseJsonBean) result;
							if (resultBean.result == 1) {
								TipDialog dialog = new TipDialog(activity, 0.5f, 0.0f, Drawables.messager_ico120_tip, resultBean.msg);
								dialog.setDuration(2000L);
								dialog.show();
							} else {
								TipDialog dialog = new TipDialog(activity, 0.5f, 0.0f, Drawables.messager_ico120_tip, resultBean.msg);
								dialog.setDuration(2000L);
								dialog.show();
							}
						} else {
							TipDialog dialog = new TipDialog(activity, 0.5f, 0.0f, Drawables.messager_ico120_tip, activity.context.getString(Strings.message_modify_failure_label));
							dialog.setDuration(2000L);
							dialog.show();
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		MessageUtils.showProgress(activity.context, Strings.message_send_request, true);
	}
}
