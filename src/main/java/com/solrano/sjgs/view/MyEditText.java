package com.solrano.sjgs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The reply input of a topic's detail.
 */
public class MyEditText extends EditText {
	public MyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
