/*
 * Runs when the removal is confirmed: opens a progress dialog and starts DeleteBlackRunnable on a
 * new thread, and BlackListHandler closes the dialog when the result message arrives.
 */
package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Strings;

class ConfirmCancelBlackClickListener implements View.OnClickListener {
	final CancelBlackClickListener parent;

	ConfirmCancelBlackClickListener(CancelBlackClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onClick(View arg0) {
		MessageUtils.showProgressDialog(parent.holder.adapter.activity.context,
				parent.holder.adapter.activity.getString(Strings.friend_downdload_data));

		Thread thread = new Thread(new DeleteBlackRunnable(this));
		thread.start();
	}
}
