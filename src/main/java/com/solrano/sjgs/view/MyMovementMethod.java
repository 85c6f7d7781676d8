package com.solrano.sjgs.view;

import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;

/**
 * The movement of a post's selectable text: its links still open on a tap.
 */
public class MyMovementMethod extends LinkMovementMethod {
	private static MyMovementMethod instance;

	public static MovementMethod getInstance() {
		if (instance == null) {
			instance = new MyMovementMethod();
		}
		return instance;
	}
}
