/*
 * Shows the signed-in user's friends in a pull-to-refresh list. The list has a "my group" header
 * with a search box, a blacklist entry as its footer, an alphabet side bar, and a local search
 * panel that swaps into the same container as the list. onCreate sets the layout, then initViews
 * finds or builds the views, helpers and adapters, then bindListeners attaches listener objects
 * that each receive this activity; that order matters because bindListeners uses fields that
 * initViews fills. onResume checks the login, copies the user id and nick into static fields and
 * starts a LoadFriendTask unless a request is already running. Edit mode blocks letter navigation
 * and makes back cancel the selection, and the delete and blacklist actions count checkedList to
 * word their confirm dialogs.
 */
package com.solrano.message.friend.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.user.UserInfo;
import com.solrano.login.utils.LoginHelper;
import com.solrano.message.friend.customer_view.LetterTouchListener;
import com.solrano.message.friend.customer_view.MyLetterListView;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.data.FriendDataLoader;
import com.solrano.message.friendlib.manager.BlacklistApi;
import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.view.LoadingHelper;
import com.solrano.sjgsparts.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendListActivity extends MessageBaseActivity implements View.OnClickListener, LetterTouchListener {

	//列表数据
	List<UserBean> friendList;
	/**
	 * One selection flag per row, read by getCheckedCount, whose "all selected" case compares the
	 * count against friendList's size.
	 */
	List<Boolean> checkedList;

	/**
	 * Static, so the id copied in onResume can be read from other classes; a value of 0 after
	 * login makes onResume close the screen.
	 */
	public static int currentUserId = 0;
	public static String userName = null;
	//保存本地好友搜索的key
	String searchText;
	/**
	 * Static reference set in initViews from this activity's getApplication().
	 */
	public static Application application = null;
	LayoutInflater inflater;
	private View backButtonView;
	private TextView titleText;
	PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	MyLetterListView letterListView;
	LinearLayout titleLayout;
	LinearLayout bottomLayout;
	LinearLayout progressLayout;
	TextView progressText;
	LinearLayout noFriendLayout;
	private Button noFriendRefreshButton;
	private LinearLayout letterBarLayout;
	LinearLayout letterHintLayout;

	private ImageView loadingImage;
	AnimationDrawable loadingAnimation;
	LinearLayout noWlanLayout;

	private CheckBox fadajingCheckBox;
	private CheckBox bottomBlackCheckBox;
	private MyLetterListView letterBarView;
	Button letterButton1;
	Button letterButton2;
	Button letterButton3;
	private View myGroupItemView = null;
	LinearLayout searchContainerLayout;
	RelativeLayout chooseCancelAllLayout;
	private LinearLayout myGroupHeaderLayout;
	private ListView localSearchListView;
	LinearLayout findMoreFooter;
	View blackFooterView;
	CheckBox blackItemCheckBox;
	CheckBox blackDividerCheckBox;
	Animation inFromTopAnimation;
	Animation outToTopAnimation;
	Animation inFromBottomAnimation;
	Animation outToBottomAnimation;

	private LinearLayout searchListLayout;
	CheckBox chooseAllCheckBox;
	int scrollPosition = 0;
	private View addGroupView = null;

	/**
	 * Must run after setContentView, because every findViewById here relies on that layout, and
	 * before bindListeners, which uses these fields.
	 */
	private void initViews() {
		context = this;
		application = this.getApplication();
		//初始化ImageCache和ImageLoader
		imageLoader = ImageLoader.getInstance();
		imageCache = new ImageCacheImpl();
		// Loading, empty-uri and failure all show the same default avatar; images are cached in
		// memory and on disk and drawn with corners rounded by 4 pixels.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_admin_1)
				.showImageForEmptyUri(R.drawable.default_admin_1)
				.showImageOnFail(R.drawable.default_admin_1).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(4))
				.build();
		chooseAllCheckBox = (CheckBox) findViewById(R.id.friend_addition_head_button_choose_all);

		// Maps an index letter to a friend index; onLetterSelected reads it to jump to that
		// letter.
		letterPositionMap = new HashMap<String, Integer>();
		inflater = LayoutInflater.from(this);
		//初始化各种UI和分组列表
		backButtonView = findViewById(R.id.message_back_id);
		titleText = (TextView) findViewById(R.id.friend_list_title_middle_text);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.friend_pullToRefreshListView);
		// The inner ListView receives the header, footer, adapter and selections, while the
		// wrapper handles pull-to-refresh.
		listView = pullToRefreshListView.getRefreshableView();
		listView.setSelector(R.drawable.leuxun_pmsg_friend_listview_item_bg_selector);

		letterListView = (MyLetterListView) findViewById(R.id.friend_alphaView);
		letterListView.setOnTouchingLetterChangedListener(this);
		chooseCancelAllLayout = (RelativeLayout) findViewById(R.id.friend_choose_or_cancel_all_friend);
		titleLayout = (LinearLayout) findViewById(R.id.friend_title_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.friend_list_bottom);
		progressLayout = (LinearLayout) findViewById(R.id.friend_list_get_friend_progressBar_layout);
		progressText = (TextView) findViewById(R.id.friend_list_get_friend_progressBar_text);
		noFriendLayout = (LinearLayout) findViewById(R.id.friend_list_not_friend_layout);
		noFriendRefreshButton = (Button) findViewById(R.id.friend_list_no_friend_refresh_btn);
		letterBarLayout = (LinearLayout) findViewById(R.id.friend_list_letter_and_text_btn_layout);
		letterHintLayout = (LinearLayout) findViewById(R.id.friend_list_letter_bar_text_btn_layout);
		letterBarView = (MyLetterListView) findViewById(R.id.friend_alphaView);
		letterButton1 = (Button) findViewById(R.id.friend_list_letter_bar_btn_1);
		letterButton2 = (Button) findViewById(R.id.friend_list_letter_bar_btn_2);
		letterButton3 = (Button) findViewById(R.id.friend_list_letter_bar_btn_3);
		loadFriendProgressText = (TextView) findViewById(R.id.friend_list_load_friend_progress);
		//初始化页面存放搜索和列表的容器
		searchContainerLayout = (LinearLayout) findViewById(R.id.friend_list_search_and_list_and_edit_outside_layout);
		searchListLayout = (LinearLayout) findViewById(R.id.friend_list_search_and_list_and_edit_layout);
		noWlanLayout = (LinearLayout) findViewById(R.id.friend_no_wlan_layout);
		if (noWlanLayout != null) {
			noWlanLayout.setOnClickListener(new NoWlanClickListener(this));
		}
		//初始化“我的圈子”的view
		myGroupHeaderLayout = (LinearLayout) inflater.inflate(R.layout.solrano_pmsg_friend_list_search_with_my_group, null);
		myGroupItemView = myGroupHeaderLayout.findViewById(R.id.friend_list_head_item_my_group);
		addGroupView = myGroupHeaderLayout.findViewById(R.id.groups_add_more_groud_id);
		if (listView != null) {
			listView.addHeaderView(myGroupHeaderLayout);//添加到顶部
		}
		searchEditText = (EditText) myGroupHeaderLayout.findViewById(R.id.friend_list_search_edit_text_frame);
		// Inflated detached; showLocalSearch swaps it into searchContainerLayout in place of
		// searchListLayout, and resetSearchState swaps it back.
		localSearchLayout = (LinearLayout) inflater.inflate(R.layout.solrano_pmsg_friend_list_search_local_friend_main, null);
		if (localSearchLayout != null) {
			localSearchEditText = (EditText) localSearchLayout.findViewById(R.id.friend_list_searching_edit_text_frame);//搜索键
			cancelSearchImage = (ImageView) localSearchLayout.findViewById(R.id.friend_list_cancel_searching_friend_with_button_button);//取消搜索
			startSearchButton = (Button) localSearchLayout.findViewById(R.id.friend_list_start_searching_friend_with_button_button);//搜索按钮
			// The button beside the local search box is labelled as cancel.
			startSearchButton.setText(R.string.friend_cancel);
			noResultLayout = (LinearLayout) localSearchLayout.findViewById(R.id.friend_list_notic_no_found_any_data_layout);//没有找到数据的提示
		}
		localSearchListView = (ListView) localSearchLayout.findViewById(R.id.friend_list_search_local_friend_listview);
		//初始化页面找更多数据view
		findMoreFooter = (LinearLayout) inflater.inflate(R.layout.solrano_pmsg_friend_list_item_find_more_btn, null);
		// The find-more row sits under the local search results; resetSearchState hides it.
		localSearchListView.addFooterView(findMoreFooter);
		searchMoreButton = (Button) findMoreFooter.findViewById(R.id.friend_list_search_more_data_btn);
		//初始化本地搜索adapter
		localSearchAdapter = new LocalSearchAdapter(this);
		//初始化黑名单视图
		blackFooterView = LayoutInflater.from(FriendListActivity.this).inflate(R.layout.solrano_pmsg_friend_item_list_image_bottom_black, null);
		blackItemCheckBox = (CheckBox) blackFooterView.findViewById(R.id.friend_list_black_item_text);
		blackDividerCheckBox = (CheckBox) blackFooterView.findViewById(R.id.friend_list_item_black_divider_line);
			fadajingCheckBox = (CheckBox) findViewById(R.id.friend_list_letter_bar_fadajing_btn);
		bottomBlackCheckBox = (CheckBox) findViewById(R.id.friend_list_item_total_bottom_black_letter_img);
		listView.addFooterView(blackFooterView);
		//初始化 数据接口
		friendDataLoader = new FriendDataLoader(this);//数据加载utils.
		friendStore = new FriendOperator(this);
		friendActionHelper = new BlacklistApi(this);
		// ===========================================================
		//初始化加载动画
		loadingImage = (ImageView) this.findViewById(R.id.friend_paper_gallery_loading_img);
		loadingImage.setBackgroundResource(R.drawable.leuxun_pmsg_friend_loading_animation_bg);
		// The cast holds because the background was just set to an animation drawable resource.
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		// ------------------------------------------------------------
		friendSelectHelper = new AddBlackTask(this);
		deleteConfirmListener = new DeleteConfirmListener(this);
		blackConfirmListener = new BlackConfirmListener(this);
		cancelDialogListener = new CancelDialogListener(this);
		// Both lists exist before the adapter is created and attached, so friendList is never null
		// from this point unless it is reassigned.
		searchResultList = new ArrayList<UserBean>();
		friendList = new ArrayList<UserBean>();

		friendAdapter = new FriendListAdapter(this);
		listView.setAdapter(friendAdapter);
	}

	/**
	 * Every listener is a separate object given this activity, while the three letter-bar buttons
	 * use this class's onClick.
	 */
	private void bindListeners() {
		/**
		 * 返回
		 */
		backButtonView.setOnClickListener(new BackClickListener(this));
		/**
		 * 点击弹出我的好友分组界面
		 */
		myGroupItemView.setOnClickListener(new MyGroupClickListener(this));
		addGroupView.setOnClickListener(new AddGroupClickListener(this));
		pullToRefreshListView.setOnRefreshListener(new PullRefreshListener(this));
		pullToRefreshListView.setOnLastItemVisibleListener(new LastItemVisibleListener(this));
		noFriendRefreshButton.setOnClickListener(new RefreshClickListener(this));
		// The local search adapter was created in initViews and is attached here.
		localSearchListView.setAdapter(localSearchAdapter);//为本地搜索列表设置数据模型
		letterButton1.setOnClickListener(this);
		letterButton2.setOnClickListener(this);
		letterButton3.setOnClickListener(this);
		listView.setOnScrollListener(new FriendListScrollListener(this));

		//取消搜索
		cancelSearchImage.setOnClickListener(new CancelSearchClickListener(this));
		startSearchButton.setOnClickListener(new SearchButtonClickListener(this));
		searchEditText.setOnClickListener(new SearchEditClickListener(this));
		//加载更多
		searchMoreButton.setOnClickListener(new SearchMoreClickListener(this));
		localSearchEditText.addTextChangedListener(new SearchTextWatcher(this));
		if (blackFooterView != null)
			blackFooterView.setOnClickListener(new BlackListClickListener(this));
		//加载各种动画效果
		inFromTopAnimation = AnimationUtils.loadAnimation(context, R.anim.leuxun_pmsg_friend_translate_com_in_from_top);
		inFromTopAnimation.setAnimationListener(new InFromTopAnimationListener(this));//加载顶部时动画
		outToTopAnimation = AnimationUtils.loadAnimation(context, R.anim.leuxun_pmsg_friend_translate_get_out_from_top);
		outToTopAnimation.setAnimationListener(new OutToTopAnimationListener(this));//退出时动画
		inFromBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.leuxun_pmsg_friend_translate_com_in_from_bottom);
		outToBottomAnimation = AnimationUtils.loadAnimation(context, R.anim.leuxun_pmsg_friend_translate_get_out_from_bottom);
		outToBottomAnimation.setAnimationListener(new OutToBottomAnimationListener(this));
	}

	/**
	 * In edit mode the selection is cancelled first so the selection bars animate out and the
	 * checks reset; then ImageCacheImpl's static loadedImages map is emptied before finishing. Any
	 * exception is printed instead of thrown. onBackPressed calls this.
	 */
	final void closeActivity() {
		try {
			if (isEditMode) {
				cancelChooseAll();
			}
			ImageCacheImpl.loadedImages.clear();
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears both search boxes and the stored key, hides the find-more footer, and leaves
	 * searchListLayout as the only child of the container; onRestart calls this so a returning
	 * user sees the list, not the search panel.
	 */
	public void resetSearchState() {
		searchEditText.setText(null);
		localSearchEditText.setText(null);
		searchText = "";
		findMoreFooter.setVisibility(View.GONE);
		searchContainerLayout.removeAllViews();
		if (searchListLayout != null)
			searchContainerLayout.addView(searchListLayout);
	}

	/**
	 * The argument counts the header as row 0, so the friend index is one less; for example
	 * position 3 highlights adapter item 2 and selects row 3. The highlight is set only for 1 to
	 * size + 1, but the selection is applied for any value.
	 */
	public void scrollToPosition(int friendListPosition) {
		if (friendAdapter != null && listView != null && friendList != null) {
			if (friendListPosition >= 1 && friendListPosition <= friendList.size() + 1) {
				friendAdapter.setHighlight(true, friendListPosition - 1);
			}
			listView.setSelection(friendListPosition);
		}
	}

	@Override
	public void onLetterTouchStart(String letter) {
		// On the letter bar "1" is the magnifier key and "9" the blacklist key; touch start ticks
		// the matching box, touch move keeps only the current key's box ticked, and touch end
		// unticks it.
		if ("1".equals(letter)) {
			fadajingCheckBox.setChecked(true);
		}
		if ("9".equals(letter)) {
			bottomBlackCheckBox.setChecked(true);
		}
	}

	/**
	 * Passes this activity's intent extras on to FriendAddListActivity; onResume puts USER_ID into
	 * those extras.
	 */
	public void addFriend(View view) {
		Intent intent = new Intent(this, FriendAddListActivity.class);
		intent.putExtras(this.getIntent().getExtras());
		startActivity(intent);
	}

	/**
	 * Fills the search adapter with the whole friend list, or empties it when there is none, then
	 * swaps the search panel into the container and opens the soft keyboard on its edit box.
	 */
	public void showLocalSearch() {
		if (localSearchAdapter != null) {
			if (friendList != null)
				localSearchAdapter.setData(friendList);
			else
				localSearchAdapter.clearData();
			searchContainerLayout.removeAllViews();
			searchContainerLayout.addView(localSearchLayout);
			InputMethodUtil.showSoftInput(context, localSearchEditText);
		}
	}

	@Override
	public void onLetterTouchMove(String letter) {
		//注意fadajingCheckBox
		if ("1".equals(letter)) {
			fadajingCheckBox.setChecked(true);
		} else {
			fadajingCheckBox.setChecked(false);
		}
		if ("9".equals(letter)) {
			bottomBlackCheckBox.setChecked(true);
		} else {
			bottomBlackCheckBox.setChecked(false);
		}
	}

	/**
	 * Does nothing when the friend list is empty; otherwise it unticks select-all, clears every
	 * row's check, leaves adapter edit mode and redraws, then animates both selection bars out.
	 */
	public void cancelChooseAll() {
		if (friendAdapter != null && friendList != null && friendList.size() > 0) {
			chooseAllCheckBox.setChecked(false);
			friendAdapter.setAllChecked(false);
			friendAdapter.setEditMode(false);
			friendAdapter.notifyDataSetChanged();
			bottomLayout.startAnimation(outToBottomAnimation);
			chooseCancelAllLayout.startAnimation(outToTopAnimation);
		}
	}

	@Override
	public void onLetterTouchEnd(String letter) {
		if ("1".equals(letter)) {
			fadajingCheckBox.setChecked(false);
		}
		if ("9".equals(letter)) {
			bottomBlackCheckBox.setChecked(false);
		}
	}

	/**
	 * Returns 1 for exactly one selection, 0 when the count equals the friend count, the count
	 * itself when between those, and -1 for no selection or missing lists. The single case is
	 * tested first: with 5 friends, 1 checked gives 1, 3 gives 3, 5 gives 0, and none gives -1;
	 * with a single friend checked the result is 1, not 0.
	 */
	public int getCheckedCount() {
		if (checkedList != null && friendList != null) {
			int selectedNumber = 0;
			for (Boolean b : checkedList) {
				if (b) {
					selectedNumber++;
				}
			}
			if (selectedNumber == 1) {
				return 1;
			} else if (selectedNumber == friendList.size()) {
				return 0;
			}
			// 选中数量大于1小于全部选中
			else if (selectedNumber > 1 && selectedNumber < friendList.size()) {
				return selectedNumber;
			}
		}
		return -1;
	}

	/**
	 * Ignored in edit mode and for anything other than a single non-blank character.
	 */
	@Override
	public void onLetterSelected(String index) {
		if (!isEditMode) {
			if (index == null || index.trim().length() != 1) {
				return;
			}
			// Removing any pending hide before posting again restarts the 4000 ms timer, so the
			// hint stays visible while the user keeps choosing letters.
			if (handler != null && hideLetterRunnable != null) {
				letterHintLayout.setVisibility(View.VISIBLE);
				handler.removeCallbacks(hideLetterRunnable);
				handler.postDelayed(hideLetterRunnable, delayMillis);
			}
			//放大镜键("1")和黑名单键("9")清除选中的字母
			if ("1".equals(index) || "9".equals(index)) {
				selectedLetterPosition = -1;
				if (friendAdapter != null) {
					friendAdapter.notifyDataSetChanged();
				}
			}
			if ("1".equals(index)) {
				// Row 0 is the header that holds the search box and "my group" entry.
				listView.setSelection(0);
			}
			//如果滚动到最后边，就对出现底部的黑名单
			if ("9".equals(index) && friendList != null) {
				// Scrolls toward the end of the list and ticks both blacklist footer boxes; any
				// other key unticks them.
				listView.setSelection(friendList.size() - 1);
				blackItemCheckBox.setChecked(true);
				blackDividerCheckBox.setChecked(true);
			} else {
				//使黑色吧check box改为false
				blackItemCheckBox.setChecked(false);
				blackDividerCheckBox.setChecked(false);
			}
			//按到滚到到首字母所在列表位置
			if (letterPositionMap.get(index) != null) {
				// The stored friend index gets one added to skip the header row, so a letter
				// mapped to 0 selects row 1; negative values pass through unchanged.
				selectedLetterPosition = letterPositionMap.get(index);
				if (friendAdapter != null) {
					friendAdapter.notifyDataSetChanged();
				}
				int position = selectedLetterPosition >= 0 ? selectedLetterPosition + 1 : selectedLetterPosition;
				listView.setSelection(position);
			}
		}
	}

	@Override
	public void onLetterBarShown() {
		if (!isEditMode) {
			letterBarView.setBackgroundResource(R.drawable.messager_bg_key9);
		}
	}

	@Override
	public void onLetterBarHidden() {
		letterBarView.setBackgroundResource(R.color.friend_transparent_color);
	}

	/**
	 * Words the dialog from getCheckedCount. One selection keeps the single-friend wording, 0
	 * means all are selected and switches to the end-all wording, and a larger count is written
	 * into the title. The -1 case keeps the defaults. Confirming goes to blackConfirmListener.
	 */
	public void friendAddToBlack(View view) {
		if (friendAdapter == null || chooseCancelAllLayout == null || bottomLayout == null) {
			return;
		}
		String title = getString(R.string.friend_dialog_with_btn_confirm_note_add_black);
		String blackName = getString(R.string.friend_dialog_with_btn_yes_end_relation);
		String cancelName = getString(R.string.friend_dialog_with_btn_think_again_end_relation);
		int temp = getCheckedCount();
		if (temp == 1) {
			title = title;
		} else if (temp == 0) {
			title = getString(R.string.friend_dialog_with_btn_confirm_note_end_all_relation);
			blackName = getString(R.string.friend_dialog_with_btn_yes_end_all_relation);
		} else if (temp > 1) {
			title = "亲，确定和选中的" + temp + "个好友断绝关系吗？";
			blackName = getString(R.string.friend_dialog_with_btn_yes_end_all_relation);
		}
		MessageUtils.showConfirmDialog(FriendListActivity.this, blackConfirmListener, cancelDialogListener, blackName, cancelName, title, null);
	}

	public void friendCancelAll(View view) {
		cancelChooseAll();
	}

	/**
	 * Applies the select-all box's current state to every row and redraws.
	 */
	public void friendChooseAll(View view) {
		if (chooseAllCheckBox.isChecked()) {
			friendAdapter.setAllChecked(true);
		} else {
			friendAdapter.setAllChecked(false);
		}
		friendAdapter.notifyDataSetChanged();
	}

	/**
	 * Follows the same wording rules as friendAddToBlack, but also needs checkedList and sends
	 * confirmation to deleteConfirmListener.
	 */
	public void friendDeleteChoosedFriend(View view) {
		if (friendAdapter == null || checkedList == null || chooseCancelAllLayout == null || bottomLayout == null) {
			return;
		}
		String title = getString(R.string.friend_dialog_with_btn_confirm_note_end_relation);
		String blackName = getString(R.string.friend_dialog_with_btn_yes_end_relation);
		String cancelName = getString(R.string.friend_dialog_with_btn_think_again_end_relation);
		int temp = getCheckedCount();
		if (temp == 1) {
			title = title;
		} else if (temp == 0) {
			title = getString(R.string.friend_dialog_with_btn_confirm_note_end_all_relation);
			blackName = getString(R.string.friend_dialog_with_btn_yes_end_all_relation);
		} else if (temp > 1) {
			title = "亲，确定和选中的" + temp + "个好友断绝关系吗？";
			blackName = getString(R.string.friend_dialog_with_btn_yes_end_all_relation);
		}
		MessageUtils.showConfirmDialog(FriendListActivity.this, deleteConfirmListener, cancelDialogListener, blackName, cancelName, title, null);
	}

	@Override
	public void onBackPressed() {
		closeActivity();
	}

	/**
	 * Letter-bar buttons carry a list position, counting the header as 0, under the
	 * friend_list_letter_bar_btn_tag key; values from 0 to the friend count are passed to
	 * scrollToPosition, and views without that tag do nothing.
	 */
	@Override
	public void onClick(View v) {
		//点击字母栏Button的情况,滚动到相应位置
		if (v == null || listView == null || friendList == null) {
			return;
		}
		int vid = v.getId();
		if (v.getTag(R.id.friend_list_letter_bar_btn_tag) != null) {
			int tempIndex = (Integer) v.getTag(R.id.friend_list_letter_bar_btn_tag);
			if (tempIndex >= 0 && tempIndex <= friendList.size()) {
				scrollToPosition(tempIndex);
			}
		}
		switch (vid) {
		default:
			break;
		}
	}

	/**
	 * The layout is set before initViews so its lookups find the views. Two receivers are
	 * registered, one for the app's load-finished broadcast and one for connectivity changes at
	 * the highest priority; onDestroy unregisters both.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.solrano_pmsg_friend_list_main);
		loadingHelper = new LoadingHelper();
		loadingHelper.init(this);
		initViews();
		bindListeners();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.solrano.pmsg.loaddata.finish");
		dataLoadedReceiver = new DataLoadedReceiver(this);
		registerReceiver(dataLoadedReceiver, filter);
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter2.setPriority(Integer.MAX_VALUE);
		connectivityReceiver = new ConnectivityReceiver(this);
		registerReceiver(connectivityReceiver, filter2);
	}

	/**
	 * Releases the loading helper and unregisters the two receivers from onCreate when they were
	 * created.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadingHelper.release();
		if (connectivityReceiver != null)
			unregisterReceiver(connectivityReceiver);
		if (dataLoadedReceiver != null)
			unregisterReceiver(dataLoadedReceiver);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		resetSearchState();
	}

	/**
	 * The letter hint is hidden and the title shows the nick. When logged in, a user id of 0 shows
	 * a sad toast for 2000 ms and closes the screen before loading. Otherwise a LoadFriendTask
	 * starts, with true only on the first resume, and none starts while isRequesting is set.
	 * USER_ID is stored in this activity's intent so addFriend can pass it on. loadingHelper
	 * resumes unless the early return happened.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		letterHintLayout.setVisibility(View.INVISIBLE);//隐藏
		titleText.setText(UserInfo.nick);
		if ((new LoginHelper(this)).isLoggedIn()) {
			currentUserId = UserInfo.userId;
			userName = UserInfo.nick;
			if (currentUserId == 0) {
				InputMethodUtil.showToast(context, 0.7F, 2000L, R.drawable.messager_ico120_sad, "无法获取用户信息!");
				finish();
				return;
			}
			if (!isRequesting) {
				if (isFirstResume) {
					//设置为false
					isFirstResume = false;
					new LoadFriendTask(this, true).execute(new Integer[0]);
				} else {
					new LoadFriendTask(this, false).execute(new Integer[0]);
				}
			}
			Intent intent = getIntent();
			Bundle bundle = new Bundle();
			bundle.putInt("USER_ID", currentUserId);
			intent.putExtras(bundle);
		}
		loadingHelper.resume();
	}

	//隐藏字母提示的runnable
	HideLetterRunnable hideLetterRunnable = new HideLetterRunnable(this);
	HashMap<String, Integer> letterPositionMap;
	Button searchMoreButton;
	Context context;
	FriendDataLoader friendDataLoader;
	FriendOperator friendStore;
	/**
	 * Cleared on the first resume, so later LoadFriendTask runs receive false.
	 */
	private boolean isFirstResume = true;
	// ===========================================================
	BlacklistApi friendActionHelper;
	TextView loadFriendProgressText;
	ImageLoader imageLoader;
	ImageLoadingListener imageCache;
	DisplayImageOptions displayOptions;
	List<UserBean> searchResultList;
	FriendListAdapter friendAdapter;
	LocalSearchAdapter localSearchAdapter;
	FriendListHelper friendListHelper;
	AddBlackTask friendSelectHelper;
	private View.OnClickListener deleteConfirmListener;
	private View.OnClickListener blackConfirmListener;
	private View.OnClickListener cancelDialogListener;
	Handler handler = new Handler();
	/**
	 * Milliseconds the letter hint stays visible after the last letter selection.
	 */
	int delayMillis = 4000;
	boolean loadingMore = false;
	private boolean searching = false;
	private LoadingHelper loadingHelper = null;
	boolean isEditMode = false;
	/**
	 * -1 means no letter is selected; the magnifier and blacklist keys reset it to -1.
	 */
	int selectedLetterPosition = -1;
	private Handler uiHandler = new Handler();
	FriendListUpdater listUpdater = new FriendListUpdater(this);
	/**
	 * While true, onResume starts no new LoadFriendTask.
	 */
	boolean isRequesting = false;
	FriendRefresher friendRefresher = new FriendRefresher(this);
	// ===========================================================
	LinearLayout noResultLayout;
	private LinearLayout localSearchLayout;
	EditText localSearchEditText;
	EditText searchEditText;
	ImageView cancelSearchImage;
	private Button startSearchButton;
	private ConnectivityReceiver connectivityReceiver;
	private DataLoadedReceiver dataLoadedReceiver;

}
