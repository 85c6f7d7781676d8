/*
 * Lists the groups the current user belongs to. It has a search box in a list header, a create
 * button, and an empty state whose button opens the hot-groups screen. initData fills the list
 * from the local GroupBeanStore so something shows at once. Each onResume clears the search text
 * and starts FetchGroupsTask. The groups list is handed to MyGroupsExAdapter and refilled in
 * place, and updateEmptyState switches between the list and the empty view according to its size.
 * Typing is watched by GroupSearchWatcher, and searchGroups runs a SearchGroupsTask.
 */
package com.solrano.message.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.message.navigation.GroupNavigator;
import com.solrano.message.group.adapter.MyGroupsExAdapter;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.ArrayList;
import java.util.List;

public class MySolranoGroupAct extends MessageBaseActivity implements
		OnClickListener {

	private View backButton = null;

	private View createButton = null;

	private View headerView = null;

	private EditText searchEdit = null;

	View clearButton = null;

	View cancelButton = null;

	ListView groupList = null;

	MyGroupsExAdapter groupAdapter = null;

	private View emptyView = null;

	private View loadingView = null;

	private TextView emptyText = null;

	private Button refreshButton = null;

	/**
	 * Needs a focused view, because its window token is what the input method manager takes.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (this.getWindow() != null
				&& this.getWindow().getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus()
					.getWindowToken(), 0);
	}

	public void initViews() {
		// The header is inflated without a parent, so its views must be looked up in headerView
		// rather than in the activity. It appears only once addHeaderView attaches it.
		this.headerView = this.getLayoutInflater().inflate(
				Layout.solrano_pmsg_message_list_middle, null);
		this.backButton = this.findViewById(Id.groups_head_btn_back_id);
		this.createButton = this.findViewById(Id.groups_head_btn_create_id);

		if (this.headerView != null) {
			this.searchEdit = (EditText) this.headerView
					.findViewById(Id.message_search_edit_id);
			this.clearButton = this.headerView
					.findViewById(Id.message_clear_input_id);
			this.cancelButton = this.headerView
					.findViewById(Id.message_btn_canncle_id);
		}

		this.groupList = (ListView) this.findViewById(Id.groups_list_my_groups_id);
		this.emptyView = this.findViewById(Id.groups_layout_nothing_id);
		this.emptyText = (TextView) this
				.findViewById(Id.friend_list_no_friend_content);
		this.refreshButton = (Button) this
				.findViewById(Id.friend_list_no_friend_refresh_btn);
		this.loadingView = this
				.findViewById(Id.friend_list_get_friend_progressBar_layout);
	}

	/**
	 * The query goes to SearchGroupsTask's constructor; the execute argument 0 is not the search
	 * text.
	 */
	public void searchGroups(String searchText) {
		new SearchGroupsTask(this, searchText)
				.execute(Integer.valueOf(0));
	}

	/**
	 * Kept so that hideLoading can stop the animation showLoading started.
	 */
	private AnimationDrawable loadingAnim = null;

	List<GroupBean> groups = null;

	/**
	 * Must follow initViews. searchEdit and groupList are used without null checks, so the layout
	 * and header must contain both.
	 */
	public void initData() {
		init_click_listen(backButton);
		init_click_listen(createButton);
		init_click_listen(clearButton);
		init_click_listen(cancelButton);

		this.searchEdit.setHint(Strings.groups_text_search_group_label);

		this.init_click_listen(this.searchEdit);
		this.init_click_listen(this.refreshButton);

		if (this.emptyText != null)
			this.emptyText.setText(Strings.groups_text_no_group_tips_label);

		if (this.refreshButton != null)
			this.refreshButton
					.setText(Strings.groups_text_add_group_label);

		this.groups = new ArrayList<GroupBean>();
		this.groupAdapter = new MyGroupsExAdapter(this.context,
				groups);
		this.groupList
				.setOnItemClickListener(new GroupItemClickListener(this));

		GroupBeanStore groupStore = new GroupBeanStore(MySolranoGroupAct.this.context);
		// The local read gives an immediate list before the fetch that onResume starts.
		List<GroupBean> gs = groupStore.getGroupsByUser(UserInfo.userId);
		if (gs != null && gs.size() > 0) {
			this.groups.clear();
			this.groups.addAll(gs);
		}

		// Runs before the adapter is attached, using only the locally cached count.
		this.updateEmptyState();

		// Added before setAdapter, the order older list views require for header views.
		if (this.headerView != null)
			this.groupList.addHeaderView(this.headerView);
		this.groupList.setAdapter(this.groupAdapter);
		this.groupAdapter.notifyDataSetChanged();
		this.searchEdit.addTextChangedListener(new GroupSearchWatcher(this));
	}

	/**
	 * Sets the background again on each call and restarts from frame 0, so a repeated call starts
	 * the animation over.
	 */
	public void showLoading() {
		if (this.loadingView != null) {
			this.loadingView.setVisibility(View.VISIBLE);
			ImageView loadingImg = (ImageView) this.loadingView
					.findViewById(Id.friend_paper_gallery_loading_img);
			if (loadingImg != null) {
				loadingImg
						.setBackgroundResource(Drawable2.leuxun_pmsg_friend_loading_animation_bg);
				this.loadingAnim = (AnimationDrawable) loadingImg.getBackground();
				if (this.loadingAnim != null) {
					this.loadingAnim.selectDrawable(0);
					this.loadingAnim.start();
				}
			}
		}
	}

	/**
	 * Stops the animation before hiding the view; if showLoading never ran, only the view is
	 * hidden.
	 */
	public void hideLoading() {
		if (this.loadingAnim != null) {
			this.loadingAnim.stop();
		}
		if (this.loadingView != null)
			this.loadingView.setVisibility(View.GONE);
	}

	/**
	 * A null list counts as empty; e.g. 0 groups hides the list and shows the empty view.
	 */
	public void updateEmptyState() {
		int size = 0;
		if (this.groups != null)
			size = this.groups.size();

		if (size == 0) {
			this.groupList.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
		} else {
			this.groupList.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);
		}
	}

	public void fetchGroups() {
		new FetchGroupsTask(this).execute(Integer.valueOf(0));
	}

	public void init_click_listen(View v) {
		if (v != null)
			v.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == Id.groups_head_btn_back_id) {
			this.hideKeyboard();
			this.onBackPressed();
		} else if (vid == Id.groups_head_btn_create_id) {
			this.hideKeyboard();
			GroupNavigator.openCreateGroup(context);
		} else if (vid == Id.groups_btn_hot_groups_recommend_id
				|| vid == Id.friend_list_no_friend_refresh_btn) {
			this.hideKeyboard();
			Intent intent = new Intent(MySolranoGroupAct.this.context,
					GroupHotAct.class);
			this.startActivity(intent);
		} else if (vid == Id.message_search_edit_id) {
			this.cancelButton.setVisibility(View.VISIBLE);
		} else if (vid == Id.message_clear_input_id) {
			// setText fires the GroupSearchWatcher added in initData.
			this.searchEdit.setText("");
		} else if (vid == Id.message_btn_canncle_id) {
			this.cancelButton.setVisibility(View.GONE);
			this.searchEdit.setText("");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Layout.solrano_pmsg_groups_chose_my_group);
		this.initViews();
		this.initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears any old filter before the refresh; this also fires the search watcher.
		this.searchEdit.setText("");
		this.fetchGroups();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
