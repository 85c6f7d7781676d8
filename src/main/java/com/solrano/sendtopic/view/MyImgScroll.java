/*
 * Shows a fixed list of views as pages and keeps a row of dots in step with the current page.
 * start builds one dot per view in ovalLayout and installs an adapter that adds and removes the
 * given views themselves. It also sets a page listener that repaints every dot and forwards the
 * page's index and view.
 */
package com.solrano.sendtopic.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.solrano.lexunspecalwindow.customerview.AnimLinearlayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 左右翻页的视图，每页一个 View；页码小圆点放在 ovalLayout 里，当前页用 focusedId 的图，其余用 normalId。
 */
public class MyImgScroll extends ViewPager {
	public interface OnPageSelectListener {
		void onPageSelected(int position, View img);
	}

	private AnimLinearlayout animLayout;

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAnimLayout(AnimLinearlayout animLayout) {
		this.animLayout = animLayout;
	}

	/**
	 * 显示这些页。scrollTime 保留给自动翻页（0 为不翻）；ovalLayoutId 为一个圆点的布局，其中
	 * ovalLayoutItemId 为圆点。
	 */
	public void start(Activity act, final List<View> views, int scrollTime, LinearLayout ovalLayout, int ovalLayoutId,
			final int ovalLayoutItemId, final int focusedId, final int normalId, final OnPageSelectListener listener) {
		final List<View> dots = new ArrayList<View>();
		ovalLayout.removeAllViews();
		for (int i = 0; i < views.size(); i++) {
			// Inflated without attaching, so each dot is added once explicitly; only its
			// ovalLayoutItemId child is kept for recoloring.
			View dot = act.getLayoutInflater().inflate(ovalLayoutId, ovalLayout, false);
			ovalLayout.addView(dot);
			dots.add(dot.findViewById(ovalLayoutItemId));
		}
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = views.get(position);
				// A view can have only one parent, so a page that is still attached is returned as
				// is instead of being added again.
				if (page.getParent() == null) {
					container.addView(page);
				}
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Detaching here lets the same view be added again when its page is recreated.
				container.removeView((View) object);
			}
		});
		setOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setBackgroundResource(i == position ? focusedId : normalId);
				}
				if (listener != null) {
					listener.onPageSelected(position, views.get(position));
				}
			}
		});
		// Marks the first dot directly, so the dots match page 0 before any page change.
		for (int i = 0; i < dots.size(); i++) {
			dots.get(i).setBackgroundResource(i == 0 ? focusedId : normalId);
		}
		setCurrentItem(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 翻页时，底部大布局不抢触摸
		if (animLayout != null) {
			// Sends false during a swipe and true once it ends with up or cancel.
			animLayout.setIsScroolFinish(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(ev);
	}
}
