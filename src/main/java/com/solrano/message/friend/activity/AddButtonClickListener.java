package com.solrano.message.friend.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solrano.message.friendlib.bean.UserBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The receiver picker's add button: returns the checked friends as RECEIVERS (an ArrayList of
 * UserBean) with RESULT_OK and closes.
 */
class AddButtonClickListener implements View.OnClickListener {
	final FriendSendMsgActivity activity;

	AddButtonClickListener(FriendSendMsgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		List<UserBean> checked = activity.getCheckedFriends();
		ArrayList<UserBean> receivers = new ArrayList<UserBean>();
		if (checked != null) {
			receivers.addAll(checked);
		}
		Intent data = new Intent();
		data.putExtra("RECEIVERS", receivers);
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
