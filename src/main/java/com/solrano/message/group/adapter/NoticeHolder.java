/*
 * Holds one notice row's views, including the area and the two buttons for accepting or refusing a
 * request.
 */
package com.solrano.message.group.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A notice row's views.
 */
public class NoticeHolder {
	ImageView headImage;
	TextView nickName;
	TextView content;
	TextView joinAskText;
	TextView time;
	View dealView;
	Button acceptButton;
	Button refuseButton;
}
