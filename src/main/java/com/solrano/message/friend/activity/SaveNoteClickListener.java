/*
 * Reads and trims the note on the UI thread, shows a progress dialog, then calls editNote on a
 * thread named "friend-note". The answer is kept in activity.pageBean and read back on the main
 * thread, where the dialog closes and a happy or sad tip shows pageBean.msg.
 */
package com.solrano.message.friend.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

/**
 * Saves the typed note on a worker thread (FriendOperator.editNote); the server's msg shows, and
 * on success the screen closes after the tip (finishRunnable).
 */
class SaveNoteClickListener implements View.OnClickListener {
	final FriendPaperChangeNoteActiviy activity;

	SaveNoteClickListener(FriendPaperChangeNoteActiviy activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Kept on the activity before the thread starts, so the worker sends this trimmed text and
		// not whatever the field holds later.
		activity.noteText = activity.noteEditText.getText().toString().trim();
		MessageUtils.showProgressDialog(activity.context, activity.getString(Strings.friend_downdload_data));
		// Built on the main looper so the result step and the delayed finish both run where views
		// may be touched.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				activity.pageBean = activity.friendService.editNote(activity.itemNo, activity.friendId,
						activity.noteText);
				main.post(new Runnable() {
					@Override
					public void run() {
						MessageUtils.dismissProgressDialog();
						// Only errortype 0 counts as saved; any other value shows the sad icon and
						// leaves the screen open.
						boolean saved = activity.pageBean.errortype == 0;
						InputMethodUtil.showTip(activity.context, 0.7f, 2000L,
								saved ? Drawable2.messager_ico120_happy : Drawable2.messager_ico120_sad,
								activity.pageBean.msg);
						if (saved) {
							// The 2000 ms delay matches the tip's 2000 ms duration, so the screen
							// closes as the tip ends.
							main.postDelayed(activity.finishRunnable, 2000);
						}
					}
				});
			}
		}, "friend-note").start();
	}
}
