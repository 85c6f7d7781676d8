package com.solrano.message.group.card;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;

/**
 * The group's part of both cards: its face (clickView, the owner's way to a new icon), name,
 * number, member count and announcement (a tap edits it on the owner's card), and the members' grid.
 */
public class GroupCardHelper {
	private final Activity activity;
	private final View.OnClickListener listener;
	public GridView memberGrid;
	public View clickView;
	private TextView nameText;
	private TextView idText;
	private TextView countText;
	private TextView noticeText;

	public GroupCardHelper(Activity activity, View.OnClickListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/** Same as initViews. */
	public void init() {
		initViews();
	}

	/** Finds the views and gives the face and the announcement the card's listener. */
	public void initViews() {
		memberGrid = (GridView) activity.findViewById(Id.groups_groups_people_shown_id);
		clickView = activity.findViewById(Id.groups_img_groups_head_id);
		nameText = (TextView) activity.findViewById(Id.groups_item_groups_user_name_id);
		idText = (TextView) activity.findViewById(Id.groups_item_groups_id_id);
		countText = (TextView) activity.findViewById(Id.groups_item_groups_number_id);
		noticeText = (TextView) activity.findViewById(Id.groups_text_proclamation_id);
		View notice = activity.findViewById(Id.groups_btn_groups_proclamation_content_id);
		if (notice != null) {
			notice.setOnClickListener(listener);
		}
		if (clickView != null) {
			clickView.setOnClickListener(listener);
		}
	}

	/** Shows group (null: nothing). */
	public void showGroup(GroupBean group) {
		if (group == null || nameText == null) {
			return;
		}
		nameText.setText(group.groupname == null ? "" : group.groupname);
		idText.setText(activity.getString(Strings.group_id_label, group.groupid));
		countText.setText(activity.getString(Strings.group_count_label, group.usercount));
		noticeText.setText(group.notice == null ? "" : group.notice);
		if (group.groupicon != null && group.groupicon.length() > 0 && clickView instanceof ImageView) {
			ImageLoader.getInstance().displayImage(group.groupicon, (ImageView) clickView);
		}
	}

	/** Same as showGroup. */
	public void bindGroup(GroupBean group) {
		showGroup(group);
	}

	/** Same as showGroup. */
	public void setGroup(GroupBean group) {
		showGroup(group);
	}
}
