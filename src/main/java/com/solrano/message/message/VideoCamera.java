package com.solrano.message.message;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the video camera screen (the camera is a device this host lacks): it records
 * nothing and answers RESULT_CANCELED at once.
 */
public class VideoCamera extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
