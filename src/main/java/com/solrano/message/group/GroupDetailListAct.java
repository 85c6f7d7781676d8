/*
 * Lists the groups of the logged-in user and lets a tap open a group's detail page. initView reads
 * the groups synchronously from GroupBeanStore once, in onCreate, and binds them to a
 * MyGroupsAdapter. updateEmptyState then shows either the list or the empty view. Item taps go to
 * GroupDetailItemClickListener.
 */
package com.solrano.message.group;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.message.group.adapter.MyGroupsAdapter;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.List;

/**
 * 
 * 类说明: 群列表页面, (列出当前登录用户“我”的群) 用户点击后跳转至群详情页面.
 * 
 */
public class GroupDetailListAct extends MessageBaseActivity implements
		View.OnClickListener {

	// 返回按钮
	private View backButton = null;
	// 页面标题
	private TextView titleText = null;
	// 列表view
	private ListView groupList = null;
	// 空数据Layout
	private View emptyView = null;
	// listview data source
	private List<GroupBean> groups = null;
	// list adapter
	MyGroupsAdapter groupAdapter = null;

	public void findViews() {
		backButton = findViewById(Id.groups_head_btn_back_id);
		titleText = (TextView) findViewById(Id.mine_set_title_text);
		groupList = (ListView) findViewById(Id.groups_list_hot_groups_id);
		emptyView = findViewById(Id.message_empty_view_id);
	}

	public void initView() {

		init_clickListen(backButton);

		GroupBeanStore groupSt = new GroupBeanStore(this);
		// This read happens only in onCreate; onResume does not reload, so the list shows the
		// store as it was when the page opened.
		groups = groupSt.getUserGroups(UserInfo.userId);
		groupAdapter = new MyGroupsAdapter(this, groups);
		groupList.setAdapter(groupAdapter);
		// setTitle is overridden below to write into the layout's title view.
		setTitle(Strings.gtoups_head_text_my_groups);

		updateEmptyState();
		/** 列表Click **/
		OnItemClickListener Click = new GroupDetailItemClickListener(this);
		groupList.setOnItemClickListener(Click);
	}
	
	/**
	 * A null or empty list counts as 0, which hides the list and shows the empty view; any item
	 * reverses that.
	 */
	public void updateEmptyState() {
		int count = 0;
		if (groups != null) {
			count = groups.size();
		}
		if (count == 0) {
			groupList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			groupList.setVisibility(View.VISIBLE);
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
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_groups_detail_list_main);
		findViews();
		initView();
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
		if (titleText != null) {
			titleText.setText(resid);
		}
	}

}
