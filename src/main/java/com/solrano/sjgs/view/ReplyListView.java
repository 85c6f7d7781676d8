package com.solrano.sjgs.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * A topic's replies inside its scrolling page: the adapter's rows, one under another, redone when
 * its data change. Each item's row is made once and kept (clearCache forgets them); clear takes the
 * rows away.
 */
public class ReplyListView extends LinearLayout {
	private ListAdapter adapter;
	private final Map<Object, View> rows = new HashMap<Object, View>();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public ReplyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fill();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public void clear() {
		setAdapter(null);
	}

	public void clearCache() {
		rows.clear();
	}

	private void fill() {
		removeAllViews();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = rows.get(adapter.getItem(i));
			if (row == null) {
				row = adapter.getView(i, null, this);
				rows.put(adapter.getItem(i), row);
			}
			addView(row);
		}
	}
}
