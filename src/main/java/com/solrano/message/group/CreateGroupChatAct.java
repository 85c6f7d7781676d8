/*
 * Activity where the user picks friends for a new group (activityType 1) or a group chat
 * (activityType 2), read from the intent with 1 as the default. onCreate sets the layout, reads
 * activityType, then runs initViews and bindListeners in that order, since the listeners need the
 * views. onResume starts LoadFriendsTask once and refreshes contactAdapter from FriendDataManager
 * on each later resume. A letter bar scrolls the list, and its search button swaps contentLayout
 * for a local search layout. Selection is kept in checked, indexed like friends;
 * getSelectedFriends, buildDefaultGroupName, hasRoomForGroup and createGroup serve group creation.
 */
package com.solrano.message.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.common.user.UserInfo;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.dao.FriendDataManager;
import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 
 *	新建群或群聊选人页面
 *
 */
public class CreateGroupChatAct extends MessageBaseActivity implements
		View.OnClickListener {

	FriendDataManager friendDao;
	private FriendOperator friendSearchHelper;
	/*
	 * 处理主UI线程上的消息工具类
	 */
	private Handler mainHandler = new Handler();

	List<UserBean> friends;
	// 被选中的好友
	List<UserBean> selectedUsers;
	// 异步加载器 显示选项
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	ImageLoadingListener imageCache;

	private Handler uiHandler = new Handler();

	int selectedIndex = -1;

	private int pageNo = 0;

	/**
	 * 1 selects the create-group title and 2 the group-chat title; onCreate sets it before
	 * initViews reads it.
	 */
	int activityType = 1;

	/**
	 * Read by index together with friends in getSelectedFriends, so friends must hold at least as
	 * many entries, in the same order.
	 */
	List<Boolean> checked;
	ListView friendListView;

	
	HashMap<Integer, Integer> sectionPositions;
	// 点击搜索按钮后 加载的 布局
	private LinearLayout localSearchLayout;
	private LinearLayout headerSearchLayout;

	HashMap<String, Integer> indexMap;

	/**
	 * Set to this activity in initViews; used for strings, the keyboard toggle and the DAO
	 * fallback in onResume.
	 */
	Context context10;

	private ListView searchListView;
	AddFriendAdapter friendAdapter;

	private LinearLayout addButtonLayout;

	// 布局
	LinearLayout searchLayout, contentLayout;

	LayoutInflater inflater;

	LinearLayout noResultLayout;

	private EditText headerSearchEdit;

	private TextView titleText;
	private TextView bottomText;


	EditText localSearchEdit;// 搜索输入框
	String keyword;
	ImageView cancelSearchButton;
	private Button startSearchButton;
	private boolean searching = false;

	int userId;
	/**
	 * Created on the first resume with a user and then kept, so later resumes do not start another
	 * load.
	 */
	private LoadFriendsTask loadTask;
	CreateGroupFriendAdapter contactAdapter;
	
	List<UserBean> searchResults;// 搜索出来的结果
	
	/**
	 * Keeps only non-null FriendBean entries whose sortkey is not "*"; plain UserBean entries are
	 * dropped. Example: [FriendBean "A", FriendBean "*", UserBean] gives [FriendBean "A"]. Returns
	 * a new list, or null when values is null.
	 */
	List<UserBean> filterFriends(List<UserBean> values) {
		if (values != null){
			List<UserBean> listUserBeans = new ArrayList<UserBean>();
			for (UserBean tempUsers : values) {
				if(tempUsers!= null)
				{
					if(tempUsers instanceof FriendBean)
					{
						if (!"*".equals(((FriendBean) tempUsers).sortkey)) {
							listUserBeans.add(tempUsers);
						} 
					}
				}
			}
			return listUserBeans;
		}
			
		return null;

	};
	
	/**
	 * Must run after setContentView and after activityType is read, because it looks up views and
	 * picks the title from activityType.
	 */
	private void initViews() {
		context10 = this;
		
		imageLoader = ImageLoader.getInstance();
		imageCache = new SelectionCache();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(Drawable2.default_admin_1)
				.showImageForEmptyUri(Drawable2.default_admin_1)
				.showImageOnFail(Drawable2.default_admin_1).cacheInMemory(true)
				.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(2)).build();
		
		titleText = (TextView) findViewById(Id.friend_list_title_middle_text);
		if(activityType == 1)
		{
			titleText.setText(context10.getText(Strings.friend_make_group_choose_friend));
		}
		else if(activityType == 2)
		{
			titleText.setText(context10.getText(Strings.friend_group_talk_choose_friend));
		}
		bottomText = (TextView) findViewById(Id.group_choose_bottom_text);
		bottomText.setText(context10.getString(Strings.groups_text_establish));
		indexMap = new HashMap<String, Integer>();
		inflater = LayoutInflater.from(this);
		// 绑定好友列表组件资源
		friendListView = (ListView) findViewById(Id.friend_listView);
		friendListView.setSelector(Drawable2.leuxun_pmsg_friend_listview_item_bg_selector);
		// 搜索上层布局绑定
		
		
		contentLayout = (LinearLayout) findViewById(Id.friend_list_search_and_list_and_edit_outside_layout);
		searchLayout = (LinearLayout) findViewById(Id.friend_list_search_and_list_and_edit_layout);
		
		// 加入好友按钮绑定
		addButtonLayout = (LinearLayout) findViewById(Id.friend_send_message_add_btn_layout);

		// 填充搜索layout
		headerSearchLayout  = (LinearLayout) inflater.inflate(
				Layout.solrano_pmsg_friend_list_search, null);
		// The search header becomes row 0 of friendListView, which is why the scroll code offsets
		// friend positions by one.
		if(friendListView != null)
		{
			friendListView.addHeaderView(headerSearchLayout);
		}
		
		
		headerSearchEdit = (EditText) headerSearchLayout
				.findViewById(Id.friend_list_search_edit_text_frame);
		// 初始是 headerSearch 不可用 以免直接弹出 虚拟键盘
		headerSearchEdit.setFocusable(false);
		// 填充搜索有删除按钮layout
		localSearchLayout = (LinearLayout) inflater.inflate(
				Layout.solrano_pmsg_friend_list_send_msg_search_local_friend_main, null);
		if (localSearchLayout != null) {
			
			localSearchEdit = (EditText) localSearchLayout
					.findViewById(Id.friend_list_searching_edit_text_frame);
			cancelSearchButton = (ImageView) localSearchLayout.
			findViewById(Id.friend_list_cancel_searching_friend_with_button_button);
			startSearchButton = (Button) localSearchLayout.
			findViewById(Id.friend_list_start_searching_friend_with_button_button);
			startSearchButton.setText(Strings.friend_cancel);
			noResultLayout = (LinearLayout) localSearchLayout
					.findViewById(Id.friend_list_notic_no_found_any_data_layout);
		}
		searchListView=(ListView) localSearchLayout.findViewById(Id.friend_list_search_local_friend_listview);
		friendAdapter = new AddFriendAdapter(this);

		// Friend结果集
		friendDao = new FriendDataManager(this);
		friendSearchHelper = new FriendOperator(this);
		friends =  new ArrayList<UserBean>();
		searchResults = new ArrayList<UserBean>();// 搜索出来的结果
		// 初始化被选择用户列表
		selectedUsers = new ArrayList<UserBean>();
	}

	/**
	 * Assumes initViews has already created every view and adapter it touches.
	 */
	private void bindListeners() {
		addButtonLayout.setOnClickListener(new CreateGroupClickListener(this));
		
		searchListView.setAdapter(this.friendAdapter);
		cancelSearchButton.setOnClickListener(new CancelSearchClickListener(this));
		startSearchButton.setOnClickListener(new StartSearchClickListener(this));
		headerSearchEdit.setOnClickListener(new SearchEditClickListener(this));
		localSearchEdit.addTextChangedListener(new SearchTextWatcher2(this));
	}
	
	/*
	 * Gets the checked friend list.
	 */
	public List<UserBean> getSelectedFriends() {
		// Returns null unless friends, checked and selectedUsers exist and checked has at least
		// one entry.
		if (friends != null && checked != null && selectedUsers != null
				&& checked.size() > 0) {
			// A fresh list replaces selectedUsers on each call, so lists returned earlier are not
			// changed. Example: checked [true, false, true] returns friends 0 and 2.
			selectedUsers = new ArrayList<UserBean>();
			selectedUsers.clear();

			for (int i = 0; i < checked.size(); i++) {
				if (checked.get(i)) {

					selectedUsers.add(friends.get(i));
				}
			}
			return selectedUsers;
		}
		return null;
	}
	
	/*
	 * 
	 * 字母跳转 return void 从联系人列表跳到指定的分组
	 */
	public void scrollToSection(int position) {

		if (contactAdapter != null && friendListView != null && friends != null) {
			// 根据选定单个字母查询 时 设置adapter 字母查询模式数据
			if (position >= 1 && position <= friends.size() + 1) {
				contactAdapter.setSortMode(true, position - 1);
			}
			// 跳转到索引选定的字母开始的项部位置
			friendListView.setSelection(position);
		}
	}
	
	public void createGroup(String groupName, String memberStr) {
		// The task gets an empty Integer array as its execute arguments.
		new CreateGroupTask(
				CreateGroupChatAct.this, groupName, memberStr).execute(new Integer[0]);
	}
	
	/*
	 * 根据群成员的名字构建默认的群名称。
	 */
	public String buildDefaultGroupName(int maxLength) {
		// Nicknames are joined with no separator, skipping null or empty ones.
		StringBuilder nameStrBuilder = new StringBuilder();
		if (selectedUsers != null) {
			// 组合选择的群成员的名称.
			for (UserBean userFriend : selectedUsers) {
				String friendNick = userFriend.frinick;
				if (friendNick == null || TextUtils.isEmpty(friendNick))
					continue;
				nameStrBuilder.append(friendNick);
			}
		}
		String defStr = nameStrBuilder.toString();

		String suffixFormat = getString(Strings.groups_text_group_name_default_label);

		// The label formatted with an empty argument gives the suffix, whose length is held back
		// from maxLength.
		String suffixEnd = String.format(suffixFormat,"");
		int suffixLenth = suffixEnd.length();
		// Example: maxLength 20 and a 4-character suffix leave 16; 25 characters of names give the
		// first 16 plus the suffix, while 10 characters give the names plus the second label.
		int leftLen = maxLength - suffixLenth;
		// When the suffix alone fills maxLength, no name is built at all.
		if (leftLen <= 0) {
			return "";
		}

		if (leftLen < defStr.length()) {
			return defStr.substring(0, maxLength - suffixLenth) + suffixEnd;
		} else {
			return defStr+ String.format(getString(Strings.groups_text_group_name_default_label_1),"");
		}
	}
	
	/*
	 * 恢复搜索
	 */
	public void resetSearch() {
		// Called from onRestart: empties both search boxes and puts the normal list layout back.
		headerSearchEdit.setText(null);
		localSearchEdit.setText(null);
		// 初始化状态
		keyword = "";
		// Removing all views first drops the local search layout that showLocalSearch may have
		// added.
		contentLayout.removeAllViews();
		
		if(searchLayout != null){
			contentLayout.addView(searchLayout);
		}
		headerSearchEdit.setCursorVisible(true);
		headerSearchEdit.setEnabled(true);
		headerSearchEdit.requestFocus();
	}
	
	/*
	 * 显示本地搜索搜索界面
	 * 设置到搜索层中
	 */
	public void showLocalSearch(){
		// Does nothing when friendAdapter is null.
		if(friendAdapter != null)
		{
			if(friends != null)
			{
				// Only the search adapter gets the filtered list; friends keeps its contents so
				// later index lookups still match checked.
				friendAdapter.setFriendList(filterFriends(friends));
			}else
			{
				friendAdapter.clearFriendList();
			}
			contentLayout.removeAllViews();
			contentLayout.addView(localSearchLayout);
			// Toggles the soft keyboard for the search box just shown.
			InputMethodUtil.toggleKeyboard(context10, localSearchEdit);
		}
	}
	
	/**
	 * Counts stored groups for UserInfo.userId and allows a new one only while there are fewer
	 * than 10.
	 */
	public boolean hasRoomForGroup() {
		GroupBeanStore store = new GroupBeanStore(context);
		int groupCount = store.countGroups(UserInfo.userId);
		boolean hasRoomForGroup = groupCount < 10;        
		return hasRoomForGroup;
	}

	/* 返回上一层，点击左上角 */
	public void goBackToUpperFromFriendList(View view) {
		InputMethodUtil.toggleKeyboard(CreateGroupChatAct.this, localSearchEdit);
		finish();
	}
	
	
	@Override
	public void onBackPressed() {
		// Empties the static SelectionCache.entries before the back key closes the activity, so
		// those entries do not carry over to the next opening.
		SelectionCache.entries.clear();
		super.onBackPressed();
	}
	
	
	@Override
	public void onClick(View v) {

		// Clicks before the list and friend data exist are ignored.
		if (v == null || friendListView == null || friends == null)
			return;

		int id = v.getId();
		if (id == Id.friend_list_letter_bar_stop_btn) {
			// 快速跳转到列表最后一项
			friendListView.setSelection(friends.size());
		} else if (id == Id.friend_list_letter_bar_search_btn) {
			// 快速跳转到列表第一项，搜索功能处理部分
			friendListView.setSelection(0);
			// 屏蔽列表部分，弹出搜索布局
			showLocalSearch();
		} else {
			// A-Z按钮
			Object tag = v.getTag(Id.friend_list_letter_bar_btn_tag);
			if (tag != null) {
				// The tag holds a list position; only 0 through friends.size() is passed on to
				// scrollToSection.
				int index = (Integer) tag;
				if (index >= 0 && index <= friends.size()) {
					scrollToSection(index);
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Layout.solrano_pmsg_friend_send_message_list_main);
		// Read before initViews because the title depends on it.
		activityType = getIntent()
				.getIntExtra("activityType", 1);
		initViews();
		bindListeners();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		this.resetSearch();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		headerSearchEdit.setCursorVisible(true);
		// Reread on every resume; 0 means no user is known, and only a toast is shown.
		userId = UserInfo.userId;
		if (userId == 0) {
			// 提示信息
			Toast.makeText(this, "无法获取用户信息", 0).show();
		} else {
			if (loadTask == null) {
				loadTask = new LoadFriendsTask(this);
				loadTask.execute();
				// 得到他传过来的intent
				Intent intent = getIntent();
				// 将此user传过去
				Bundle bundle = new Bundle();
				// Stores USER_ID on the activity's own intent, so later getIntent() calls see it.
				bundle.putInt("USER_ID", userId);
				intent.putExtras(bundle);
			}

			// contactAdapter only exists once the load has set it up; after that each resume
			// requeries friends for userId, passing 1 as the second argument.
			if (contactAdapter != null) {
				if (friendDao == null)
					friendDao = new FriendDataManager(context10);
				List<UserBean> foundFriends = friendDao.queryFriends(userId,
						1);
				// A null or empty result clears the adapter instead of keeping stale rows.
				if (foundFriends != null && foundFriends.size() > 0)
					contactAdapter.setFriendList(foundFriends);
				else
					contactAdapter.clearFriends();
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("onStart");
	}
	
}
