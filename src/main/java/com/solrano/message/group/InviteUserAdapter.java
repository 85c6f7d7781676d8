/*
 * Rows come straight from activity.users, the list InviteHandler grows page by page, so getCount
 * follows each load. Each bound row carries its user as its tag, and the adapter itself is every
 * row's click listener. onClick reads the user back from that tag and hands the group id and the
 * user's id to ModifyGroupMessageAct.
 */
package com.solrano.message.group;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.R;

/**
 * The invite screen's rows (head, name, id); a tapped row opens ModifyGroupMessageAct to invite
 * that user into the group.
 */
class InviteUserAdapter extends BaseAdapter implements View.OnClickListener {
	final InviteGroupAct activity;

	InviteUserAdapter(InviteGroupAct activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.users.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused. Inflating with attachToRoot false leaves adding the row to the
		// ListView.
		View row = convertView != null ? convertView
				: activity.inflater.inflate(R.layout.solrano_pmsg_group_invite_item, parent, false);
		UserBean user = activity.users.get(position);
		// A FriendBean with a note shows the note, and any other user shows frinick. For example,
		// a plain UserBean always shows frinick.
		String name = user instanceof FriendBean && ((FriendBean) user).memonick != null
				? ((FriendBean) user).memonick : user.frinick;
		((TextView) row.findViewById(R.id.groups_invite_item_name)).setText(name);
		((TextView) row.findViewById(R.id.groups_invite_item_id)).setText(String.valueOf(user.friuserid));
		ImageView head = (ImageView) row.findViewById(R.id.groups_invite_item_head);
		// With images off, the default head is set, so a recycled row never keeps the last user's
		// picture.
		if (activity.loadImages) {
			activity.imageLoader.displayImage(user.img, head, activity.displayOptions, activity.imageCache);
		} else {
			head.setImageResource(R.drawable.default_admin_1);
		}
		// The tag is set again on every bind because a recycled row changes users, and onClick
		// trusts it.
		row.setTag(user);
		row.setOnClickListener(this);
		return row;
	}

	@Override
	public void onClick(View v) {
		UserBean user = (UserBean) v.getTag();
		Intent intent = new Intent(activity, ModifyGroupMessageAct.class);
		intent.setAction("com.solrano.group.invitejoingroup.action");
		intent.putExtra("GROUPID", activity.groupId);
		intent.putExtra("USERID", user.friuserid);
		activity.startActivity(intent);
	}
}
