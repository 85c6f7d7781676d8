package com.solrano.message.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a group row (MyGroupsAdapter).
 */
public class GroupHolder {
	ImageView headImage;
	TextView groupName;
	TextView memberCount;
	View hostTag;
	TextView groupIdText;
}
