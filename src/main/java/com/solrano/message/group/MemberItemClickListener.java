package com.solrano.message.group;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a member row of ManageGroupAct toggles its check.
 */
class MemberItemClickListener implements AdapterView.OnItemClickListener {
	final ManageGroupAct activity;

	MemberItemClickListener(ManageGroupAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.memberAdapter.toggleCheck(position);
	}
}
