/*
 * Two QuestFamousTabController pages are stacked in one FrameLayout. show() makes one of them
 * visible, recolours both labels and calls refreshView on that controller each time it is picked,
 * including tab 0 at start.
 */
package com.solrano.sjgs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrano.sjgs.util.QuestFamousTabController;

/**
 * 问答达人: the answerers ranked by the bounties their best answers won, on two tabs, the last seven
 * days (typeid 1) and all time (typeid 2); a row opens the answerer's page.
 */
public class QuestionFamousAct extends BaseActivity implements View.OnClickListener {
	public final QuestFamousTabController[] tabs = new QuestFamousTabController[2];
	private final TextView[] tabViews = new TextView[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sjgs_question_famous);
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(R.string.sjgs_question_famous);
		findViewById(R.id.include_head_nomal_back).setOnClickListener(this);
		FrameLayout pages = (FrameLayout) findViewById(R.id.sjgs_tab_pages);
		int[] ids = { R.id.sjgs_tab_first, R.id.sjgs_tab_second };
		for (int i = 0; i < 2; i++) {
			// The typeid is the index plus one: tab 0 reads typeid 1 (seven days) and tab 1 reads
			// typeid 2 (all time).
			tabs[i] = new QuestFamousTabController(this, i + 1);
			pages.addView(tabs[i].totallayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			tabViews[i] = (TextView) findViewById(ids[i]);
			tabViews[i].setOnClickListener(this);
		}
		show(0);
	}

	private void show(int tab) {
		for (int i = 0; i < 2; i++) {
			tabs[i].totallayout.setVisibility(i == tab ? View.VISIBLE : View.GONE);
			tabViews[i].setBackgroundColor(getResources().getColor(i == tab ? R.color.sjgs_tab_on : R.color.sjgs_tab_off));
		}
		tabs[tab].refreshView();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.include_head_nomal_back) {
			finish();
		} else {
			// Only back and the two labels use this listener, so any view other than the first
			// label picks tab 1.
			show(v.getId() == R.id.sjgs_tab_first ? 0 : 1);
		}
	}
}
