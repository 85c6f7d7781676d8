package com.solrano.lexunspecalwindow.customerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The "loading more" footer of a list (flea_market_loading's root): a progress and a text.
 */
public class BottomLinearLayout extends LinearLayout {

	public BottomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows text in the footer's first TextView. */
	public void setLoadingText(CharSequence text) {
		TextView label = findText(this);
		if (label != null) {
			label.setText(text);
		}
	}

	private static TextView findText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
