package com.solrano.romload.information.framework.util;

import android.content.Context;
import android.widget.TextView;

/**
 * The text view of a detail page's body.
 */
public class TView extends TextView {

	public TView(Context context) {
		super(context);
	}
}
