/*
 * Supplies a ViewPager with pages drawn from a list of BaseTabController objects, where each page
 * is that controller's totallayout view. instantiateItem adds the view to the pager and returns
 * the view itself as the page key, which is why isViewFromObject compares by identity. destroyItem
 * looks the view up again by position rather than using the key it is given. The constructor keeps
 * the caller's list reference, so later changes to that list show through getCount.
 */
package com.solrano.wallpaper.information.lxtc.setting.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solrano.wallpaper.information.lxtc.setting.pagebean.PicClassPageBean;
import com.solrano.wallpaper.information.lxtc.setting.pagebean.PicListPageBean;
import com.solrano.wallpaper.information.lxtc.setting.util.BaseTabController;

import java.util.List;

public class WallpaperViewPagerAdapter extends PagerAdapter {
	private List<BaseTabController> mListViews;
	private PicListPageBean resultList;
	private PicClassPageBean resultClass;

	public WallpaperViewPagerAdapter(List<BaseTabController> gridViewList) {
		mListViews = gridViewList;
	}

	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		try {
			// Exceptions here are only printed, so a failed removal does not interrupt paging.
			View view = getCurrentItemView(arg1);
			if (view != null)
				((ViewPager) arg0).removeView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public View getCurrentItemView(int position) {
		// Yields null for a null or empty list or a null entry; otherwise the controller's
		// totallayout view.
		return mListViews != null && mListViews.size() > 0
				&& mListViews.get(position) != null ? mListViews.get(position).totallayout
				: null;
	}

	public BaseTabController getcurrentItem(int position) {
		// Valid positions run from 0 to size-1; for example, with three controllers, 2 returns the
		// last one and 3 or -1 return null.
		return position < 0 || position >= mListViews.size() ? null
				: mListViews.get(position);
	}

	@Override
	public Object instantiateItem(View arg0, int arg1) {
		// The view is inserted at child index 0 and then returned as the key that isViewFromObject
		// later matches.
		View view = getCurrentItemView(arg1);
		try {
			((ViewPager) arg0).addView(view, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	@Override
	public int getItemPosition(Object object) {
		return mListViews.indexOf(object);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return mListViews != null ? mListViews.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public void setDataList(PicListPageBean resultList, int position) {
		this.resultList = resultList;
	}

	public void setDataClass(PicClassPageBean resultClass, int position) {
		this.resultClass = resultClass;

	}
}
