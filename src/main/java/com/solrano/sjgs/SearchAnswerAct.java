/*
 * Places a RequstSearchTabController's layout under the keyword box and reads nothing on opening.
 * Each tap on the search button passes the trimmed keyword to refreshView.
 */
package com.solrano.sjgs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrano.sjgs.util.RequstSearchTabController;

/**
 * 搜索答案: the solved questions whose titles hold the keyword (RequstSearchTabController, paged);
 * a title opens the question. It starts on a prompt to search.
 */
public class SearchAnswerAct extends BaseActivity implements View.OnClickListener {
	public RequstSearchTabController controller;
	private EditText keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sjgs_search_answer);
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(R.string.sjgs_question_search);
		findViewById(R.id.include_head_nomal_back).setOnClickListener(this);
		findViewById(R.id.sjgs_search_answer_btn).setOnClickListener(this);
		keyword = (EditText) findViewById(R.id.sjgs_search_answer_keyword);
		// No refresh is called here, so the list stays in the controller's initial state until the
		// first search.
		controller = new RequstSearchTabController(this, 1);
		((FrameLayout) findViewById(R.id.sjgs_search_answer_list)).addView(controller.totallayout,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.include_head_nomal_back) {
			finish();
		} else {
			// The box is trimmed first, so "  phone " is searched as "phone". Each tap searches
			// again, even with the same keyword.
			controller.refreshView(keyword.getText().toString().trim());
		}
	}
}
