package com.solrano.message.group;

import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;

/**
 * The local search's cancel button: hides the keyboard and puts the friend list back.
 */
class StartSearchClickListener implements View.OnClickListener {
	final CreateGroupChatAct activity;

	StartSearchClickListener(CreateGroupChatAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		InputMethodUtil.hideSoftInput(activity.context10, activity.localSearchEdit);
		activity.resetSearch();
	}
}
