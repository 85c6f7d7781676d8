/*
 * Logs in an extra account with the id and password given to execute. When the login server
 * accepts it, the first returned user is stored as a MessageUser owned by the screen's user. The
 * background step does both the login and the save. onPostExecute then picks the tip text and, on
 * success only, broadcasts the new user's id and closes the screen after the tip.
 */
package com.solrano.message.message;

import android.content.Intent;
import android.os.AsyncTask;

import com.solrano.loginlib.api.LoginApi;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.loginlib.bean.json.LoginJsonBean;
import com.solrano.message.lexunframemessageback.bean.MessageUser;
import com.solrano.message.lexunframemessageback.dao.MessageUserDao;
import com.solrano.message.view.TipDialog;
import com.solrano.message.view.TipDismissListener;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

/**
 * Adds an account (id, password) under the screen's user: logs it in on the login server; when the
 * server accepts, stores it as a MessageUser, broadcasts com.android.solrano.pmsg.newUserAdded
 * (user_id) and the screen closes after its tip; a refusal shows the server's msg.
 */
class AddUserTask<P extends String> extends AsyncTask<P, Void, LoginJsonBean> {
	/**
	 * Action of the broadcast sent after a successful add; receivers find the new user's id in the
	 * user_id extra.
	 */
	static final String NEW_USER_ADDED = "com.android.solrano.pmsg.newUserAdded";

	final MessageAddNewUserActivity activity;
	/**
	 * Set only in doInBackground on success and read in onPostExecute; being non-null is what
	 * marks success.
	 */
	private MessageUser added;

	AddUserTask(MessageAddNewUserActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		com.solrano.message.util.MessageUtils.showLoading(activity, Strings.message_send_request, false);
	}

	@Override
	@SafeVarargs
	protected final LoginJsonBean doInBackground(P... params) {
		// params[0] is the account id and params[1] the password; the empty string and false are
		// passed on every call.
		LoginJsonBean answer = new LoginApi(activity.getApplicationContext()).loginByPasswordForce(params[0],
				params[1], "", false);
		// Success needs errortype 0 and at least one returned user, and only the first one is
		// stored.
		if (answer != null && answer.errortype == 0 && answer.userlist != null && !answer.userlist.isEmpty()) {
			BaseUserBean user = answer.userlist.get(0);
			added = new MessageUser();
			added.mainuserid = activity.userId;
			added.userid = user.userid;
			added.nick = user.nick;
			added.userface = user.userface;
			new MessageUserDao(activity.getApplicationContext()).save(added);
		}
		return answer;
	}

	@Override
	protected void onPostExecute(LoginJsonBean answer) {
		com.solrano.message.util.MessageUtils.dismissLoading();
		if (activity.isFinishing()) {
			return;
		}
		String text;
		// Text order: with a stored user, the success text with its nick; otherwise the server's
		// non-empty msg; otherwise the stock failure text.
		if (added != null) {
			Intent intent = new Intent(NEW_USER_ADDED);
			intent.putExtra("user_id", added.userid);
			activity.sendBroadcast(intent);
			text = activity.getString(Strings.message_add_user_success_tips, added.nick);
		} else if (answer != null && answer.msg != null && answer.msg.length() > 0) {
			text = answer.msg;
		} else {
			text = activity.getString(Strings.message_add_user_failure_tips);
		}
		TipDialog tip = new TipDialog(activity, 0.5f, 0, Drawable2.messager_ico120_tip, text);
		tip.setDuration(2000);
		if (added != null) {
			tip.setDismissListener(new TipDismissListener() {
				@Override
				public void onDismiss() {
					// The inputs are cleared before the screen closes.
					activity.clearInputs();
					activity.finish();
				}
			});
		}
		tip.show();
	}
}
