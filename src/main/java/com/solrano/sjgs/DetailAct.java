package com.solrano.sjgs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * A topic (extras topicid, title, topictype), declared for the lists' rows: its title for now, the
 * detail's issue fills it. Opening it ends the lists' block on a second tap.
 */
public class DetailAct extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.IsClickTopicItem = false;
		setContentView(R.layout.include_head_nomal);
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.include_head_nomal_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
