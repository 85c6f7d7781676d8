package com.solrano.message.message;

import android.view.View;

import java.util.ArrayList;

/**
 * The attachment panel's page views, in page order (DetailPagerAdapter's pageViews).
 */
class PageViewList extends ArrayList<View> {
	private static final long serialVersionUID = 1L;

	final DetailPagerAdapter adapter;

	PageViewList(DetailPagerAdapter adapter) {
		this.adapter = adapter;
	}
}
