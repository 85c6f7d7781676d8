package com.solrano.sjgs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Another user's page (extras userid, nick, avatar, ismyself), declared for the top answerers'
 * rows: the nick for now, the profile's issue fills it.
 */
public class MyselfOtherAct extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.include_head_nomal);
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(getIntent().getStringExtra("nick"));
		findViewById(R.id.include_head_nomal_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
