/*
 * Supplies two fixed pages to a ViewPager. Both views are inflated once in the constructor and
 * reused: each is added to the pager when instantiated and removed when destroyed.
 */
package com.solrano.message.message;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.sjgsparts.Layout;

import java.util.List;

public class DetailPagerAdapter extends PagerAdapter {

	final MessageDetailActivity activity;

	public DetailPagerAdapter(MessageDetailActivity activity) {
		super();
		this.activity = activity;
		pageViews = new PageViewList(this);
		View view1 = activity.inflater.inflate(Layout.solrano_pmsg_message_add_detail, null);
		// Index 0 and 1 of this list become pages 0 and 1 of the pager.
		pageViews.add(view1);
		View view2 = activity.inflater.inflate(Layout.solrano_pmsg_meessage_add_detail_1, null);
		pageViews.add(view2);
	}

	public List<View> pageViews = null;

	@Override
	public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView((View) arg2);
	}

	@Override
	public int getCount() {
		// Fixed at 2 to match the two views added in the constructor, so adding a page means
		// changing both places.
		return 2;
	}

	@Override
	public Object instantiateItem(ViewGroup arg0, int arg1) {
		View view = pageViews.get(arg1);
		arg0.addView(view);
		return pageViews.get(arg1);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
