/*
 * Shows recommended groups in a pull-to-refresh list that loads page by page. pageIndex, hasMore
 * and loading are public state shared with GroupHotLoadTask and the refresh and load-more
 * listeners. onCreate loads the first page without forcing it. The search box only opens
 * GroupSearchAct.
 */
package com.solrano.message.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.lexunspecalwindow.customerview.BottomLinearLayout;
import com.solrano.message.group.adapter.MyGroupsAdapter;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.login.ui.ToastHelper;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明: 群推荐处理
 * 
 * 二级菜单
 * 
 * 指定推荐群列表
 * 
 */
public class GroupHotAct extends MessageBaseActivity implements View.OnClickListener {

	// 返回按钮
	private View backButton = null;
	// 空数据显示提示Layout
	private View emptyView = null;
	// 标题
	private TextView titleText = null;
	// 绑定数据的listview
	private ListView listView = null;
	// 下拉控件
	PullToRefreshListView refreshList = null;
	// 群推荐数据源
	List<GroupBean> hotGroups = null;
	// 我的群组Adapter
	MyGroupsAdapter groupAdapter = null;
	// 群组搜索
	private EditText searchEdit = null;
	// loading footer
	View loadingFooter;
	// page size
	public final int PAGE_SIZE = 10;
	// page index
	public int pageIndex = 1;
	// 是否还有下一页
	public boolean hasMore = true;
	/**
	 * Neither loadPage nor reloadFirstPage sets this flag; they only read it and do nothing while
	 * it is true.
	 */
	boolean loading = false;

	/**
	 * Resets paging to page 1 with hasMore true and forces a load; the call is ignored while a
	 * load is running.
	 */
	final void reloadFirstPage() {
		if (!loading) {
			hasMore = true;
			pageIndex = 1;
			loadPage(true);
		}
	}

	/**
	 * 初始化 加载更多的footer view
	 * 
	 * @param listView
	 */
	public BottomLinearLayout addLoadingFooter(ListView listView) {
		// Returns null when listView is null or when inflation or the cast throws, because the
		// exception is swallowed.
		BottomLinearLayout bv = null;
		try {
			if (listView == null) {
				return bv;
			}
			LayoutInflater inf = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			bv = (BottomLinearLayout) inf.inflate(
					Layout.flea_market_loading, null);
			bv.setLoadingText("正在加载中...");
			listView.addFooterView(bv);
		} catch (Exception ex) {
		}
		return bv;
	}

	public void findViews() {
		searchEdit = (EditText) findViewById(Id.message_search_edit_id);
		backButton = findViewById(Id.groups_head_btn_back_id);
		emptyView = findViewById(Id.message_empty_view_id);
		titleText = (TextView) findViewById(Id.mine_set_title_text);
		refreshList = (PullToRefreshListView) this
				.findViewById(Id.pull_refresh_list);
		listView = refreshList.getRefreshableView();
		loadingFooter = addLoadingFooter(listView);
		refreshList.setOnRefreshListener(new HotGroupRefreshListener(this));
		refreshList.setOnLastItemVisibleListener(new HotGroupLoadMoreListener(
				this));
		// The list stays hidden until updateEmptyState finds data.
		refreshList.setVisibility(View.GONE);
		OnItemClickListener Click = new GroupHotItemClickListener(this);
		listView.setOnItemClickListener(Click);
	}

	/**
	 * The footer shows only after page 1; for example pageIndex 1 loads with no footer and
	 * pageIndex 3 shows it. With hasMore false, an unforced call shows the "all loaded" toast and
	 * a forced call stays silent.
	 */
	public void loadPage(boolean isforce) {
		if (loading) {
			return;
		}
		if (hasMore) {
			if (pageIndex > 1) {
				loadingFooter.setVisibility(View.VISIBLE);
			}
			GroupHotLoadTask loadTk = new GroupHotLoadTask(this, isforce);
			loadTk.execute(0);
		} else {
			if (!isforce) {
				ToastHelper.showToast(context, Strings.groups_text_load_finish_label);
			}
		}
	}

	public void initView() {

		hasMore = true;
		init_clickListen(backButton);
		// Not focusable, so a tap reaches onClick and opens the search page instead of starting
		// text input.
		searchEdit.setFocusable(false);
		searchEdit.setHint(Strings.groups_text_search_group_label);
		init_clickListen(searchEdit);
		setTitle(Strings.groups_text_add_more_group_label);
		hotGroups = new ArrayList<GroupBean>();
		groupAdapter = new MyGroupsAdapter(this, hotGroups);
		listView.setAdapter(groupAdapter);
		// The list starts empty, so this shows the empty view; the next line hides it again, so
		// before the first page arrives neither the list nor the empty view is shown.
		updateEmptyState();
		emptyView.setVisibility(View.GONE);
	}

	public void updateEmptyState() {
		int count = 0;
		if(hotGroups != null){
			count = hotGroups.size();
		}
		if(count == 0){
			refreshList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			refreshList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}

	public void init_clickListen(View v) {
		if (v != null) {
			v.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			final int id = v.getId();
			if (id == Id.groups_head_btn_back_id) {
				onBackPressed();
			} else if (id == Id.message_search_edit_id) {
				Intent searchIt = new Intent(context, GroupSearchAct.class);
				startActivity(searchIt);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_groups_hot_groups_recommend);
		findViews();
		initView();
		// Not forced, so if hasMore were false the user would see the finished toast.
		loadPage(false);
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
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setTitle(int resid) {
		// Writes into the in-layout title view instead of the activity title.
		if (titleText != null) {
			titleText.setText(resid);
		}
	}

}
