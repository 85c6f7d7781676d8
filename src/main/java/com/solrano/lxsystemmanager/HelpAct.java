/*
 * Shows, under the shared header, one text from the help_texts array, chosen by the type extra.
 */
package com.solrano.lxsystemmanager;

import android.os.Bundle;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

/**
 * 帮助说明；extra type 选说明（0 应用管理）。
 */
public class HelpAct extends BaseAct {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.help_act);
		initBackButton();
		setHeaderTitle("帮助说明");
		String[] helps = getResources().getStringArray(com.solrano.sjgs.R.array.help_texts);
		// A missing extra gives 0. An index outside the array, such as 7 with five texts or -1,
		// also falls back to the first text.
		int type = getIntent().getIntExtra("type", 0);
		((TextView) findViewById(Id.help_text)).setText(helps[type >= 0 && type < helps.length ? type : 0]);
	}
}
