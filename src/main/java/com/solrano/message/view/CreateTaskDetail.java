package com.solrano.message.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The task a 9200 message points to (its rows' "go>>"): shows the extra title.
 */
public class CreateTaskDetail extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		setContentView(title);
	}
}
