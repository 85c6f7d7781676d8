/*
 * Holds the views of one app list row and the adapter it belongs to: icon, name, version and size
 * texts, and three kinds of delete control.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/** 应用列表的一行 */
class AppViewHolder {
	final AppListAdapter adapter;
	ImageView icon;
	TextView name;
	TextView version;
	TextView size;
	Button deleteButton;
	ImageButton deleteImageButton;
	CheckBox deleteCheckBox;

	AppViewHolder(AppListAdapter adapter) {
		this.adapter = adapter;
	}
}
