package com.solrano.message.group.adapter;

import android.view.View;

/**
 * A member row's check box: toggles that member's check in GroupMemberSelectAdapter.
 */
public class MemberCheckListener implements View.OnClickListener {
	private final GroupMemberSelectAdapter adapter;

	private final int position;

	public MemberCheckListener(GroupMemberSelectAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.toggleCheck(position);
	}
}
