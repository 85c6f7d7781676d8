/*
 * Removes one user from the black list off the main thread and reports back through the activity's
 * handler. The server call uses selectedBlackBean.itemno and the local table uses its friuserid.
 * The response is kept in activity.result, which BlackListHandler reads after it receives 15 for
 * success or 16 for failure.
 */
package com.solrano.message.friend.activity;

import android.os.Message;

import com.solrano.message.lexunframemessageback.dao.MessageDao;

class DeleteBlackRunnable implements Runnable {

	final ConfirmCancelBlackClickListener parent;

	DeleteBlackRunnable(ConfirmCancelBlackClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		// Without a handler nothing is removed and no message is sent.
		if (parent.parent.holder.adapter.activity.handler != null) {
			parent.parent.holder.adapter.activity.result = parent.parent.holder.adapter.activity.friendOperator
					.deleteBlack(parent.parent.holder.adapter.activity.currentUserId,
							parent.parent.holder.adapter.activity.selectedBlackBean.itemno);
			if (parent.parent.holder.adapter.activity.result != null) {
				System.out.println(parent.parent.holder.adapter.activity.result.msg);
			}

			// The local row is removed only when the server call succeeded.
			if (parent.parent.holder.adapter.activity.result != null
					&& parent.parent.holder.adapter.activity.result.errortype == 0) {
				MessageDao blackDao = new MessageDao(parent.parent.holder.adapter.activity.appContext);
				blackDao.removeBlackUser(parent.parent.holder.adapter.activity.currentUserId,
						parent.parent.holder.adapter.activity.selectedBlackBean.friuserid);
			}

			// The message is sent only after result has been written, so the handler reads the new
			// value.
			Message msg = parent.parent.holder.adapter.activity.handler.obtainMessage();
			if (parent.parent.holder.adapter.activity.result != null
					&& parent.parent.holder.adapter.activity.result.errortype == 0) {
				msg.what = 15;
			} else {
				msg.what = 16;
			}
			parent.parent.holder.adapter.activity.handler.sendMessage(msg);

		}
	}
}
