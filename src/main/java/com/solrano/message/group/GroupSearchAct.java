/*
 * Searches groups and shows the results in a pull-to-refresh list backed by a MyGroupsAdapter over
 * the groups list. onCreate binds the views, then initData resets the paging state (pageSize 10,
 * pageIndex, hasMore). initData also wires the back, search and clear buttons, the text watcher,
 * the refresh, last-item and item-click listeners. It runs a search with an empty string at once,
 * so the list is filled before the user types. Each search starts a SearchGroupTask, and
 * updateEmptyView shows the hint from the current size of groups.
 */
package com.solrano.message.group;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.message.group.adapter.MyGroupsAdapter;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.R;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchAct extends MessageBaseActivity implements View.OnClickListener{
	//返回按钮
	private View backButton=null;
	//输入框
	EditText searchEdit=null;
	//清处输入框的按钮
	ImageView clearButton=null;
	//搜索按钮
	Button searchButton=null;
	//emptyView
	private View emptyView=null;
	//搜索结果的list
	ListView listView=null;
	//下拉刷新
	PullToRefreshListView refreshListView=null;
	//搜索得到的群
	List<GroupBean> groups=null;
	//adapter
	MyGroupsAdapter adapter=null;
	//每页的大小
	public final int pageSize=10;
	//页编号
	public int pageIndex=1;
	//是否还有更多数据
	boolean hasMore=true;
	
	public void initViews(){
		backButton=findViewById(R.id.groups_head_btn_back_id);
		searchEdit=(EditText)findViewById(R.id.friend_list_searching_edit_text_frame);
		clearButton=(ImageView)findViewById(R.id.friend_list_cancel_searching_friend_with_button_button);
		searchButton=(Button)findViewById(R.id.friend_list_start_searching_friend_with_button_button);
		emptyView=findViewById(R.id.grous_text_when_nothing_id);
		refreshListView=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// The adapter and item-click listener go on this inner ListView, not on the wrapper.
		listView=refreshListView.getRefreshableView();
	}
	/**
	 * 执行搜索群;<BR>
	 * @param text
	 */
	public void searchGroups(String text){
		// Only null is skipped; an empty string still starts a task, as the initial call in
		// initData relies on.
		if(text!=null){
			SearchGroupTask task=new SearchGroupTask(this);
			task.execute(text);
		}
	}
	/**
	 * 参数读取 数据初始化<BR>
	 */	
	public void initData()
	{
		groups=new ArrayList<GroupBean>();
		pageIndex=1;
		hasMore=true;
		// The search button starts hidden, but its click listener is still wired so it works
		// whenever it is visible.
		searchButton.setVisibility(View.GONE);
		init_clickListen(backButton);
		init_clickListen(searchButton);
		init_clickListen(clearButton);
		//初始化下拉刷新
		refreshListView.setOnRefreshListener(new SearchRefreshListener(this));
		//初始化加载更多
		refreshListView.setOnLastItemVisibleListener(new SearchLoadMoreListener(this));
		if(searchEdit!=null){
			// The edit box is registered for clicks, but onClick has no branch for its id, so a
			// tap on it does nothing there.
			searchEdit.setOnClickListener(this);
			searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		}
		adapter=new MyGroupsAdapter(this,groups);
		listView.setAdapter(adapter);
		searchEdit.requestFocus();
		searchEdit.setHint(R.string.groups_text_search_group_hint);
		// Empty-text search so results show before any input.
		searchGroups("");
		listView.setOnItemClickListener(new GroupSearchItemClickListener(this));
	}
	/**
	 * 清空输入框文字<BR>
	 */
	public void clearSearchText(){
		if(searchEdit!=null)
			searchEdit.setText("");
	}
	/**
	 * 隐藏/显示 emptyView<BR>
	 */
	public void updateEmptyView(){
		// A null list and an empty list both count as no results and show the hint.
		if(groups==null||groups.size()==0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}
	/**
	 * 初始化点击对象，设置对应的Listen
	 * @param view
	 */
	public void init_clickListen(View view) {
		if (view != null) {
			view.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			if (id == R.id.groups_head_btn_back_id) {
				// 隐藏键盘输入框
				hideKeyboard();
				// 返回
				onBackPressed();
			} else if (id == R.id.friend_list_start_searching_friend_with_button_button) {
				hideKeyboard();
				// The query is read from the edit box at the moment the button is clicked.
				searchGroups(searchEdit.getText().toString());
			}else if(id==R.id.friend_list_cancel_searching_friend_with_button_button){
				// Only empties the text field; what happens next is up to the text watcher.
				clearSearchText();
			}
		}
	}
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.solrano_pmsg_groups_search_groups);
		initViews();
		initData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/** 隐藏软键盘 **/
	private void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard can only be hidden through a focused view's window token, so nothing
		// happens when no view has focus.
		if (getWindow() != null && getWindow().getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(this.getWindow()
					.getCurrentFocus().getWindowToken(),
					0);
		}
	}

}
