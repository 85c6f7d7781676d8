package com.solrano.sjgs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.solrano.sjgs.adapter.QuestItemAdapter;
import com.solrano.sjgs.bean.RequestItemBean;
import com.solrano.sjgs.util.RequstTabController;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答首页: the four cells (提问, 我的提问, 搜索答案, 问答达人) over the forum's open questions
 * (RequstTabController: paged on scrolling to the end, pull to refresh). noticeMessage shows how
 * many answers others gave to the user's questions.
 */
public class DefaultAct extends BaseActivity {
	private static DefaultAct current;

	public RequstTabController controller;
	private TextView notice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sjgs_qa_home);
		current = this;
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(R.string.sjgs_qa_title);
		findViewById(R.id.include_head_nomal_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		notice = (TextView) findViewById(R.id.sjgs_qa_home_notice);
		List<RequestItemBean> items = new ArrayList<RequestItemBean>();
		items.add(new RequestItemBean(R.drawable.sjgs_question_ask_img, getString(R.string.sjgs_question_ask)));
		items.add(new RequestItemBean(R.drawable.sjgs_question_mine_img, getString(R.string.sjgs_question_mine)));
		items.add(new RequestItemBean(R.drawable.sjgs_question_search_img, getString(R.string.sjgs_question_search)));
		items.add(new RequestItemBean(R.drawable.sjgs_question_famous_img, getString(R.string.sjgs_question_famous)));
		QuestItemAdapter cells = new QuestItemAdapter(this);
		cells.setList(items);
		((GridView) findViewById(R.id.sjgs_qa_home_grid)).setAdapter(cells);

		controller = new RequstTabController(this, 0, 1);
		((FrameLayout) findViewById(R.id.sjgs_qa_home_list)).addView(controller.totallayout,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		controller.refreshView();
	}

	/** Shows msgcount (answers others gave to the user's questions) on the home, when it is open. */
	public static void noticeMessage(int msgcount) {
		if (current != null) {
			current.notice.setText(current.getString(R.string.sjgs_new_answers, msgcount));
			current.notice.setVisibility(msgcount > 0 ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		if (current == this) {
			current = null;
		}
		super.onDestroy();
	}
}
