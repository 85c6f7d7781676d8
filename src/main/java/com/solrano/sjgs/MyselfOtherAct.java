/*
 * Inflates one pull-to-refresh page per tab into a shared FrameLayout and gives each page a
 * MyTopicFillListView set up with the same flag and userid and the tab's typeid. The read array
 * marks, per tab, a read that has started and not been reported empty or failed. show() starts a
 * page-1 read only while that mark is false. The error and empty callbacks clear the mark and swap
 * the list for the tip, so showing that tab again hides the tip and reads again.
 */
package com.solrano.sjgs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.sjgs.adapter.MyTopicFillListView;
import com.solrano.sjgs.util.CIM;

/**
 * A user's page (extras userid, nick, avatar, ismyself; the top answerers' rows open it): the nick
 * and avatar over three tabs, the user's topics (typeid 1), the topics the user replied to (2) and
 * the favourites (8), each a MyTopicFillListView read when its tab is first shown; a tab whose
 * read failed or found nothing tells why and reads again when shown again.
 */
public class MyselfOtherAct extends BaseActivity implements View.OnClickListener {
	/**
	 * TYPES, TAB_IDS, pages, lists and read are parallel: index 0 is topics (typeid 1), 1 replies
	 * (2), 2 favourites (8).
	 */
	private static final int[] TYPES = { 1, 2, 8 };
	private static final int[] TAB_IDS = { R.id.sjgs_myself_tab_topics, R.id.sjgs_myself_tab_replies, R.id.sjgs_myself_tab_favs };

	public final View[] pages = new View[3];
	public final MyTopicFillListView[] lists = new MyTopicFillListView[3];
	private final boolean[] read = new boolean[3];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sjgs_myself_other);
		String nick = getIntent().getStringExtra("nick");
		String avatar = getIntent().getStringExtra("avatar");
		int userid = getIntent().getIntExtra("userid", 0);
		// The ismyself extra becomes the int flag that setParams takes: true gives 1, false or
		// absent gives 0.
		int flag = getIntent().getBooleanExtra("ismyself", false) ? 1 : 0;
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(nick);
		((TextView) findViewById(R.id.sjgs_myself_nick)).setText(nick);
		if (!TextUtils.isEmpty(avatar)) {
			CIM.from(this).displayImage(this, (ImageView) findViewById(R.id.sjgs_myself_avatar), avatar,
					R.drawable.picture_default_small_img, getPool(), 0, null);
		}
		findViewById(R.id.include_head_nomal_back).setOnClickListener(this);
		FrameLayout holder = (FrameLayout) findViewById(R.id.sjgs_myself_pages);
		for (int i = 0; i < 3; i++) {
			// The callbacks need the tab index after the loop has moved on, so it is copied to a
			// final local.
			final int tab = i;
			// The page is inflated against holder for its layout params but not attached, so the
			// next addView attaches it once at full size.
			pages[i] = LayoutInflater.from(this).inflate(R.layout.sjgs_public_refreshview, holder, false);
			holder.addView(pages[i], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			PullToRefreshListView pull = (PullToRefreshListView) pages[i].findViewById(R.id.phone_ace_list_main_home_id);
			ListView list = pull.getRefreshableView();
			MyTopicFillListView.MyTopicFillListViewError tell = new MyTopicFillListView.MyTopicFillListViewError() {
				@Override
				public void onError(String tip) {
					// Clearing the mark lets the next show() of this tab read page 1 again instead
					// of keeping the tip.
					read[tab] = false;
					showTip(tab, tip);
				}
			};
			lists[i] = new MyTopicFillListView(this, this, pull, list, setBottomView(list), getPool())
					.setParams(flag, TYPES[i], userid).setOnErrorListener(tell)
					.setOnEmptyListener(new MyTopicFillListView.MyTopicFillListViewEmpty() {
						@Override
						public void onEmpty(String tip) {
							read[tab] = false;
							showTip(tab, tip);
						}
					});
			findViewById(TAB_IDS[i]).setOnClickListener(this);
		}
		show(0);
	}

	/** Shows a tab's tip in place of its list. */
	private void showTip(int tab, String tip) {
		pages[tab].findViewById(R.id.phone_ace_list_main_home_id).setVisibility(View.GONE);
		pages[tab].findViewById(R.id.sjgs_question_tab_control_err_layout).setVisibility(View.VISIBLE);
		((TextView) pages[tab].findViewById(R.id.show_error_status_text)).setText(tip);
	}

	private void show(int tab) {
		for (int i = 0; i < 3; i++) {
			pages[i].setVisibility(i == tab ? View.VISIBLE : View.GONE);
			findViewById(TAB_IDS[i]).setBackgroundColor(getResources().getColor(i == tab ? R.color.sjgs_tab_on : R.color.sjgs_tab_off));
		}
		// For example, opening tab 1 first sets read[1] and reads page 1. Tapping tab 1 again
		// later reads nothing, unless an error or empty result has cleared read[1] in between.
		if (!read[tab]) {
			read[tab] = true;
			pages[tab].findViewById(R.id.sjgs_question_tab_control_err_layout).setVisibility(View.GONE);
			pages[tab].findViewById(R.id.phone_ace_list_main_home_id).setVisibility(View.VISIBLE);
			lists[tab].setPage(1).read();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.include_head_nomal_back) {
			finish();
			return;
		}
		// Each tab id is checked; the ids differ, so at most one tab is shown per click.
		for (int i = 0; i < 3; i++) {
			if (v.getId() == TAB_IDS[i]) {
				show(i);
			}
		}
	}
}
