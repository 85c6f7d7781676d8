package com.solrano.message.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * An all-members tile's views: avatar, nick and the owner's badge.
 */
class MemberItemHolder {
	View hostSign;
	ImageView avatar;
	TextView nickName;
}
