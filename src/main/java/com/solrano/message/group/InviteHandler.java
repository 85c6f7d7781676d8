package com.solrano.message.group;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.R;

import java.util.List;

/**
 * The invite screen's UI-thread side of its loads: 1 adds a page of users (arg1 the total, arg2 the
 * page; a page of another keyword or page is dropped), 2 shows a load's error, 3 hides the footer
 * when there is nothing more. With no users the empty notice shows.
 */
class InviteHandler extends Handler {
	final InviteGroupAct activity;

	InviteHandler(InviteGroupAct activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		MessageUtils.dismissLoading();
		if (msg.what == 1) {
			Object[] page = (Object[]) msg.obj;
			String key = activity.keyword == null ? "" : activity.keyword.trim();
			if (!key.equals(page[0]) || msg.arg2 != activity.pageIndex) {
				return;
			}
			activity.users.addAll((List<UserBean>) page[1]);
			activity.total = msg.arg1;
			activity.pageIndex++;
			activity.loadedCount = activity.users.size();
			activity.hasMore = activity.users.size() < msg.arg1;
		} else if (msg.what == 2 && msg.obj != null) {
			MessageUtils.showTip(activity.context11, (String) msg.obj);
		}
		activity.isLoading = false;
		if (activity.loadingAnimation != null) {
			activity.loadingAnimation.stop();
		}
		activity.footerLayout.setVisibility(View.GONE);
		activity.adapter.notifyDataSetChanged();
		if (activity.users.isEmpty()) {
			activity.listView.setVisibility(View.GONE);
			activity.emptyLayout.setVisibility(View.VISIBLE);
			activity.emptyText.setText(R.string.friend_list_notic_no_found_any_data_text);
		} else {
			activity.listView.setVisibility(View.VISIBLE);
			activity.emptyLayout.setVisibility(View.GONE);
		}
	}
}
