/*
 * Lays adapter views side by side in one horizontal LinearLayout, and rebuilds it through fill
 * when the adapter is set or reports a change. fill hands each existing child to getView as the
 * convert view and keeps that child in place. It then appends views for new positions and removes
 * children beyond the count.
 */
package com.solrano.sendtopic.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.solrano.lexunspecalwindow.customerview.AnimLinearlayout;

/**
 * 横向列表：adapter 的每一项排成一行，可左右滚动；数据变化时重排。
 */
public class HorizontalListView extends HorizontalScrollView {
	/**
	 * The scroll view's single child; child i shows adapter position i.
	 */
	private final LinearLayout row;
	private ListAdapter adapter;
	private AnimLinearlayout animLayout;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row);
	}

	public void setAnimLayout(AnimLinearlayout animLayout) {
		this.animLayout = animLayout;
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(ListAdapter adapter) {
		// Unregistering keeps the old adapter's later changes from refilling this row.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	/** 滚动到第 position 项 */
	public void setSelection(int position) {
		if (position >= 0 && position < row.getChildCount()) {
			smoothScrollTo(row.getChildAt(position).getLeft(), 0);
		}
	}

	private void fill() {
		// A null adapter counts as empty, which removes every child.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			if (i < row.getChildCount()) {
				adapter.getView(i, row.getChildAt(i), row);
			} else {
				row.addView(adapter.getView(i, null, row));
			}
		}
		if (row.getChildCount() > count) {
			row.removeViews(count, row.getChildCount() - count);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 横向滚动时，底部大布局不抢触摸
		if (animLayout != null) {
			// Passes false while a gesture is under way and true once it ends with up or cancel.
			animLayout.setIsScroolFinish(ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL);
		}
		return super.onTouchEvent(ev);
	}
}
