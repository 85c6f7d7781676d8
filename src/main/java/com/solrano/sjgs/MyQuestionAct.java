/*
 * Two list controllers share one listener for the head's data and one for showing or hiding it.
 * Their layouts are stacked in one FrameLayout, and only one is visible at a time. Showing a tab
 * hides the other layout, recolours both labels and calls refreshView on the chosen controller,
 * including at start for tab 0 and again each time a label is tapped.
 */
package com.solrano.sjgs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sjgs.util.CIM;
import com.solrano.sjgs.util.MyRequstTabController;
import com.solrano.sjgslib.bean.WdUserInfoBean;

/**
 * 我的提问: the signed-in user's questions on two tabs, asked (type 1) and answered (type 2), each
 * row with its state. The first page's record fills the head, which hides while the list scrolls
 * down and comes back at its top.
 */
public class MyQuestionAct extends BaseActivity implements View.OnClickListener {
	/** Gets the user's record from a list's first page. */
	public interface RefreshHeadDataListener {
		void refreshHeadData(WdUserInfoBean info);
	}

	/**
	 * Index 0 is the asked tab and 1 the answered one; the same index picks the label in tabViews
	 * and the id in ids.
	 */
	public final MyRequstTabController[] tabs = new MyRequstTabController[2];
	private final TextView[] tabViews = new TextView[2];
	private View head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sjgs_my_question);
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(R.string.sjgs_question_mine);
		findViewById(R.id.include_head_nomal_back).setOnClickListener(this);
		head = findViewById(R.id.sjgs_my_question_head);
		RefreshHeadDataListener headData = new RefreshHeadDataListener() {
			@Override
			public void refreshHeadData(WdUserInfoBean info) {
				// A null record leaves the head as it was, so a page without one keeps the last
				// nick and record shown.
				if (info == null) {
					return;
				}
				((TextView) findViewById(R.id.sjgs_my_question_nick)).setText(info.nick);
				((TextView) findViewById(R.id.sjgs_my_question_record)).setText(getString(R.string.sjgs_my_record,
						info.asknum, info.answernum, info.bestnum, info.score));
				// Without an avatar URL the layout's own image stays; a later record with one
				// replaces it.
				if (!TextUtils.isEmpty(info.headimg)) {
					CIM.from(MyQuestionAct.this).displayImage(MyQuestionAct.this, (ImageView) findViewById(R.id.sjgs_my_question_avatar),
							info.headimg, R.drawable.picture_default_small_img, getPool(), 0, null);
				}
			}
		};
		// Both controllers toggle the same head view, so the head shows or hides for whichever tab
		// is scrolled.
		MyRequstTabController.JudgeShowHeadListener judgeHead = new MyRequstTabController.JudgeShowHeadListener() {
			@Override
			public void showhead() {
				head.setVisibility(View.VISIBLE);
			}

			@Override
			public void hidehead() {
				head.setVisibility(View.GONE);
			}
		};
		// Both tabs get the same head-data listener, so whichever tab delivers a record last fills
		// the head.
		tabs[0] = new MyRequstTabController(this, 1, 2, headData, judgeHead);
		tabs[1] = new MyRequstTabController(this, 2, 3, headData, judgeHead);
		FrameLayout pages = (FrameLayout) findViewById(R.id.sjgs_tab_pages);
		int[] ids = { R.id.sjgs_tab_first, R.id.sjgs_tab_second };
		for (int i = 0; i < 2; i++) {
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
			// Only the back button and the two labels use this listener, so any view other than
			// the first label selects tab 1.
			show(v.getId() == R.id.sjgs_tab_first ? 0 : 1);
		}
	}
}
