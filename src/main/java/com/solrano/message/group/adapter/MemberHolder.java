package com.solrano.message.group.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A card grid tile's views.
 */
class MemberHolder {
	ImageView avatar;
	TextView nickName;
}
