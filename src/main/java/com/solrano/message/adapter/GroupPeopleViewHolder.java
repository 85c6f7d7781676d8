package com.solrano.message.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A group-send member's cell: avatar and nick.
 */
class GroupPeopleViewHolder {
	ImageView headView;
	TextView nickView;
}
