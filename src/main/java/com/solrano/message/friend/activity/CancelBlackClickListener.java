/*
 * Handles a tap on a row's cancel button by remembering that row's entry and asking for
 * confirmation. The chosen entry goes into activity.selectedBlackBean, where DeleteBlackRunnable
 * later reads it, and the dialog's confirm action is a ConfirmCancelBlackClickListener.
 */
package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.friendlib.bean.FriendBlackBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Strings;

class CancelBlackClickListener implements View.OnClickListener {

	final BlackListViewHolder holder;

	CancelBlackClickListener(BlackListViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// With no user id or with missing helpers, nothing happens and no dialog appears.
		if ((holder.adapter.activity.currentUserId == 0) || (holder.adapter.activity.friendOperator == null)
				|| (holder.adapter.activity.blackStore == null)) {
			return;
		}

		// holder.position is the row last bound to this holder, so the entry matches the row that
		// was tapped.
		holder.adapter.activity.selectedBlackBean = (FriendBlackBean) holder.adapter.activity.blackUserList
				.get(holder.position);
		if (holder.adapter.activity.selectedBlackBean != null) {
			holder.adapter.activity.confirmListener = new ConfirmCancelBlackClickListener(this);
			String title = holder.adapter.activity.getString(Strings.friend_dialog_with_btn_confirm_note_delete_black);
			String okString = holder.adapter.activity.getString(Strings.friend_dialog_with_btn_yes_delete_black);
			String cancelString = holder.adapter.activity.getString(Strings.friend_dialog_with_btn_think_again_end_relation);
			MessageUtils.showConfirmDialog(
					holder.adapter.activity.context,
					holder.adapter.activity.confirmListener, null, okString, cancelString, title, null);

		}
	}

}
