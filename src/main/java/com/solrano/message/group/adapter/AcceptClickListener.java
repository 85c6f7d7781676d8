/*
 * On a tap, starts GroupRequestTask with action 1 for this row's notice, passing along the adapter
 * and the row's holder; execute gets an empty argument array.
 */
package com.solrano.message.group.adapter;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.GroupNotice;

/**
 * Accepts a join request: GroupRequestTask with action 1.
 */
class AcceptClickListener implements View.OnClickListener {
	final GroupNoticeAdapter adapter;
	final NoticeHolder holder;
	final GroupNotice notice;

	AcceptClickListener(GroupNoticeAdapter adapter, NoticeHolder holder, GroupNotice notice) {
		this.adapter = adapter;
		this.holder = holder;
		this.notice = notice;
	}

	@Override
	public void onClick(View v) {
		new GroupRequestTask(adapter, holder, notice, 1).execute((Object[]) new Integer[0]);
	}
}
