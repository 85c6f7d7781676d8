/*
 * Stand-in for WeChat's pull-down view (com.tencent.mm.ui.MMPullDownView), which no registry
 * serves and which is not rebuilt: no top loading view, no bottom view, no bounce. It is a
 * FrameLayout that holds the list; pulling the list down (by more than the touch slop) while its
 * OnListViewTopListener says it is at its top calls the OnRefreshAdapterDataListener, once per
 * pull. Touches still go on to the list as they are. Only the members MessageDetailActivity calls.
 */
package com.tencent.mm.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MMPullDownView extends FrameLayout {
	private final int touchSlop;
	private OnRefreshAdapterDataListener refreshListener;
	private OnListViewTopListener topListener;
	private OnListViewBottomListener bottomListener;
	private boolean topViewInitialize;
	private boolean closeTopAllowRefresh = true;
	private boolean hasBottomViewWithoutScroll;

	/** Where the pull began: the touch's y when it went down or the list last was not at its top. */
	private float pullStartY;
	private boolean refreshedThisPull;

	public MMPullDownView(Context context) {
		this(context, null);
	}

	public MMPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnRefreshAdapterDataListener(OnRefreshAdapterDataListener listener) {
		refreshListener = listener;
	}

	public void setOnListViewTopListener(OnListViewTopListener listener) {
		topListener = listener;
	}

	/** Kept: the stand-in has no bottom view, so nothing pulls up at the bottom. */
	public void setOnListViewBottomListener(OnListViewBottomListener listener) {
		bottomListener = listener;
	}

	/** Kept: whether the (not rebuilt) top loading view starts shown. */
	public void setTopViewInitialize(boolean initialize) {
		topViewInitialize = initialize;
	}

	/** Kept: whether the (not rebuilt) top view, once closed, may still refresh. */
	public void setIsCloseTopAllowRefersh(boolean allow) {
		closeTopAllowRefresh = allow;
	}

	/** Kept: whether the (not rebuilt) bottom view shows when the list does not scroll. */
	public void setHasbottomViewWithoutscroll(boolean has) {
		hasBottomViewWithoutScroll = has;
	}

	private boolean isListAtTop() {
		return topListener != null && topListener.isAtTop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			pullStartY = ev.getY();
			refreshedThisPull = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isListAtTop()) {
				pullStartY = ev.getY();
			} else if (!refreshedThisPull && ev.getY() - pullStartY > touchSlop) {
				refreshedThisPull = true;
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
