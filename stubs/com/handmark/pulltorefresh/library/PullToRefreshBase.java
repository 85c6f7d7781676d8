/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), which no registry serves:
 * a vertical layout of a header and the refreshable view. Pulling the view down from its start
 * further than the threshold and letting go calls the OnRefreshListener; onRefreshComplete() hides
 * the header again.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements ILoadingLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The last item of the refreshable view came into view (kept; the stand-in does not scroll-track). */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	private OnLastItemVisibleListener lastItemListener;

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		this.lastItemListener = listener;
	}

	private final TextView header;
	private final T refreshableView;
	private final float threshold;
	private OnRefreshListener<T> listener;
	private CharSequence lastUpdatedLabel;
	private float downY = -1;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = 60 * context.getResources().getDisplayMetrics().density;
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 20, 0, 20);
		header.setVisibility(GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the view shows its start, where a pull down refreshes it. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public final ILoadingLayout getLoadingLayoutProxy() {
		return this;
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float pulled = downY < 0 ? 0 : event.getY() - downY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = !refreshing && isReadyForPull() ? event.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulled > 0) {
				header.setVisibility(VISIBLE);
				header.setText(pulled > threshold ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (pulled > threshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
				refreshing = true;
				if (listener != null) {
					listener.onRefresh(this);
				}
				header.setText(lastUpdatedLabel == null ? "正在刷新..." : "正在刷新...\n" + lastUpdatedLabel);
			} else if (!refreshing) {
				header.setVisibility(GONE);
			}
			break;
		}
		return super.dispatchTouchEvent(event);
	}
}
