/*
 * Sends a friend request with an answer note for the user id given as the first task parameter,
 * then reports the outcome. The note is read from noteEditText in onPreExecute on the main thread,
 * before doInBackground uses it. After the toast, a success or failure runnable is posted on a new
 * Handler, 3000 ms or 2100 ms later.
 */
package com.solrano.message.friend.activity;

import android.os.AsyncTask;
import android.os.Handler;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.friendlib.pagebean.AddFriendWithAnswerPageBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

class AddFriendCheckTask extends AsyncTask<Integer, Integer, AddFriendWithAnswerPageBean> {

	final FriendCheckActivity activity;
	String note = null;

	AddFriendCheckTask(FriendCheckActivity activity) {
		this.activity = activity;
	}

	protected AddFriendWithAnswerPageBean checkInBackground(Integer... params) {
		AddFriendWithAnswerPageBean pageBean = null;
		// Without an id, or with a blank note, no request is made; the null result makes onResult
		// only close the progress dialog.
		if ((params == null) || (params.length < 1)) {
			return pageBean;
		}
		if ((note == null) || "".equals(note.trim())) {
			return pageBean;
		}

		FriendOperator op = new FriendOperator(activity.context);
		pageBean = op.addFriendWithAnswer(params[0], 0, note);

		return pageBean;
	}

	protected void onResult(AddFriendWithAnswerPageBean result) {
		super.onPostExecute(result);

		MessageUtils.dismissProgressDialog();
		if (result != null) {
			int resid = 0;
			if (result.errortype == 0) {
				resid = Drawable2.messager_ico120_happy;
				new Handler().postDelayed(new CheckSuccessRunnable(this), 3000L);
			} else {
				resid = Drawable2.messager_ico120_sad;
				new Handler().postDelayed(new CheckFailRunnable(this), 2100L);
			}
			InputMethodUtil.showIconToast(activity.context, 0.7F, 2000L, resid,
					result.msg);
		}

	}

	@Override
	protected AddFriendWithAnswerPageBean doInBackground(Integer... arg0) {
		return checkInBackground(arg0);
	}

	@Override
	protected void onPostExecute(AddFriendWithAnswerPageBean result) {
		onResult(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Copied here on the main thread so that doInBackground never touches the view and only
		// sees this string.
		note = activity.noteEditText.getText().toString();

		MessageUtils.showProgressDialog(activity.context,
				activity.getString(Strings.friend_checking_note_text));
	}

}
