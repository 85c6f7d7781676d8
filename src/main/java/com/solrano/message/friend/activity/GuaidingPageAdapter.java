/*
 * Feeds a Gallery one ImageView per resource id in backIds, so the page count and order come
 * straight from that array.
 */
package com.solrano.message.friend.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The guide's pages: one full-size picture a page, from the screen's backIds.
 */
class GuaidingPageAdapter extends BaseAdapter {
	final GuaidingActivity activity;
	private final Context context;

	GuaidingPageAdapter(GuaidingActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.backIds.length;
	}

	@Override
	public Object getItem(int position) {
		return activity.backIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled view is reused only when it is already an ImageView; otherwise a new one is
		// built from the stored context.
		ImageView page = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		page.setImageResource(activity.backIds[position]);
		page.setScaleType(ImageView.ScaleType.FIT_XY);
		// Gallery.LayoutParams are used because the views sit in a Gallery, and FIT_XY stretches
		// each picture to fill the whole page.
		page.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return page;
	}
}
