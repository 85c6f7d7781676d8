/*
 * Lets the user pick friends to send a message to, from an alphabetical list with a letter bar and
 * a local search. onCreate sets the layout, then initViews builds the views, image options and
 * helpers before bindListeners wires them, so that order must hold. onResume starts FriendLoadTask
 * once and, once friendAdapter exists, refreshes it from FriendDataManager for the current user.
 * listFrameLayout shows either the title-and-list layout or the search frame, and
 * showSearchResults and resetSearch swap between them. Letter bar callbacks scroll friendListView,
 * whose position 0 is the search header, so each friend sits one position past its index.
 */
package com.solrano.message.friend.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.common.user.UserInfo;
import com.solrano.message.friend.customer_view.LetterBarListener;
import com.solrano.message.friend.customer_view.MyLetterListViewForBlack;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.dao.FriendDataManager;
import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FriendSendMsgActivity extends MessageBaseActivity implements View.OnClickListener, LetterBarListener{
	private CheckBox filterCheckBox;
	FriendAdapter friendAdapter;
	FriendSendListAdapter searchAdapter;
	List<UserBean> friends;
	/**
	 * Check states parallel to friends: entry i tells whether friends.get(i) is chosen.
	 */
	List<Boolean> checklistDatas;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	LayoutInflater inflater;
	ImageLoadingListener animateListener;
	List<UserBean> userBeans;
	FriendDataManager friendDataHelper;
	private FriendOperator friendManager;
	private FriendLoadTask loadTask;
	private LinearLayout addButtonLayout;
	List<UserBean> userfriends;
	/**
	 * Maps a letter to the list position that onLetterSelected highlights and scrolls to.
	 */
	HashMap<String, Integer> alphaIndexer;
	Context context;
	private TextView titleTv;
	private TextView addTextView;
	int userId;
	ListView friendListView;
	private ListView searchListView;
	private LinearLayout listFrameLayout;
	private LinearLayout titleLayout;
	private LinearLayout searchFrameLayout;
	LinearLayout noResultLayout;
	private LinearLayout headerView;
	private EditText searchTextEditBox;
	EditText searchingEditText;
	ImageView cancelSearchButton;
	private Button startSearchButton;
	String searchContent;
	LinearLayout letterBarLayout;
	private MyLetterListViewForBlack alphaView;
	private int pageIndex = 0;
	private Handler handler = new Handler();
	private int hideDelayMillis = 4000;
	private HideLetterBarTask hideLetterBarTask = new HideLetterBarTask(this);
	/**
	 * -1 means no letter is highlighted; every change is followed by notifyDataSetChanged so the
	 * rows redraw.
	 */
	int selectedLetterIndex = -1;
	private Handler mainHandler = new Handler();

	// Drops the entries whose sort key is "*".
	List<UserBean> filterFriends(List<UserBean> friendsList){
		if (friendsList != null) {
			List<UserBean> friends = new ArrayList<UserBean>();
			for (UserBean bean : friendsList){
				// Nulls and beans that are not FriendBean are dropped too. The input list is left
				// as it is, and a new list is returned, or null for null input.
				if (bean != null && bean instanceof FriendBean && !"*".equals(((FriendBean)bean).sortkey)){
					friends.add(bean);
				}
			}
			return friends;
		}
		return null;
	}

	private void initViews(){
		context=this;
		imageLoader = ImageLoader.getInstance();
		animateListener = new AnimateFirstDisplayListener();
		// A loading, missing or failed avatar all show the same default image, cached in memory
		// and on disk, with corners rounded by 2 pixels.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_admin_1)
		.showImageForEmptyUri(R.drawable.default_admin_1)
		.showImageOnFail(R.drawable.default_admin_1)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(2))
		.build();
		titleTv=(TextView) findViewById(R.id.friend_list_title_middle_text);
		titleTv.setText(context.getString(R.string.friend_send_message_text));
		addTextView=(TextView) findViewById(R.id.group_choose_bottom_text);
		addTextView.setText(context.getString(R.string.groups_text_add_friend));
		alphaIndexer = new HashMap<String, Integer>();
		inflater = LayoutInflater.from(this);
		friendListView = (ListView)findViewById(R.id.friend_listView);
		friendListView.setSelector(R.drawable.leuxun_pmsg_friend_listview_item_bg_selector);
		letterBarLayout = (LinearLayout)findViewById(R.id.friend_list_letter_bar_text_btn_layout);
		alphaView = (MyLetterListViewForBlack) findViewById(R.id.friend_alphaView);
		
		listFrameLayout = (LinearLayout) findViewById(R.id.friend_list_search_and_list_and_edit_outside_layout);
		titleLayout = (LinearLayout)findViewById(R.id.friend_list_search_and_list_and_edit_layout);
		addButtonLayout = (LinearLayout) findViewById(R.id.friend_send_message_add_btn_layout);
		headerView=(LinearLayout) inflater.inflate(R.layout.solrano_pmsg_friend_list_search, null);
		// The search header takes position 0 in friendListView, which is why scroll positions
		// elsewhere add 1.
		if(friendListView!=null){
			friendListView.addHeaderView(headerView);
		}
		
		searchTextEditBox=(EditText) headerView.findViewById(R.id.friend_list_search_edit_text_frame);
		// Not focusable, so taps reach its click listener rather than starting text entry.
		searchTextEditBox.setFocusable(false);
		filterCheckBox=(CheckBox)findViewById(R.id.friend_list_letter_bar_fadajing_btn);
		searchFrameLayout = (LinearLayout)inflater.inflate(R.layout.solrano_pmsg_friend_list_send_msg_search_local_friend_main, null);
		
		if(searchFrameLayout!=null){
			searchingEditText=(EditText)searchFrameLayout.findViewById(R.id.friend_list_searching_edit_text_frame);
			cancelSearchButton=(ImageView)searchFrameLayout.findViewById(R.id.friend_list_cancel_searching_friend_with_button_button);

			startSearchButton=(Button)searchFrameLayout.findViewById(R.id.friend_list_start_searching_friend_with_button_button);
			startSearchButton.setText(R.string.friend_cancel);
			
			noResultLayout = (LinearLayout)searchFrameLayout.findViewById(R.id.friend_list_notic_no_found_any_data_layout);
		}
		searchListView = (ListView)searchFrameLayout.findViewById(R.id.friend_list_search_local_friend_listview);
		
		searchAdapter = new FriendSendListAdapter(this);
		friendDataHelper=new FriendDataManager(this);
		friendManager =new FriendOperator(this);
		friends= new ArrayList<UserBean>();
		userBeans = new ArrayList<UserBean>();
		userfriends = new ArrayList<UserBean>();
	}
	
	/**
	 * Needs initViews to have run, since every view used here is set there.
	 */
	private void bindListeners(){
		addButtonLayout.setOnClickListener(new AddButtonClickListener(this));
		
		searchListView.setAdapter(searchAdapter);
		
		cancelSearchButton.setOnClickListener(new CancelSearchIconClickListener(this));
		
		startSearchButton.setOnClickListener(new CancelSearchButtonClickListener(this));
		
		searchTextEditBox.setOnClickListener(new SearchBoxClickListener(this));
		
		searchingEditText.addTextChangedListener(new SearchTextWatcher(this));
	}
	
	public List<UserBean> getCheckedFriends(){
		// checklistDatas is read index by index against friends, so both lists must keep the same
		// order and checklistDatas must not be the longer one. Each call returns a new list, or
		// null when any list is missing or checklistDatas is empty.
		if(friends!=null&&checklistDatas!=null&&userfriends!=null&&checklistDatas.size()>0){
			userfriends=new ArrayList<UserBean>();
			userfriends.clear();
			for(int i=0;i<checklistDatas.size();i++){
				if(checklistDatas.get(i))
					userfriends.add(friends.get(i));
			}
			return userfriends;
		}
		return null;
	}
	
	/**
	 * index is a list position that counts the header. For values from 1 to size+1 the adapter is
	 * given the friend index, one less, and the list always scrolls to index. Example: index 3
	 * marks friend 2 and selects position 3, while index 0 only scrolls to the header.
	 */
	public void scrollToIndex(int index){
		if(friendAdapter != null && friendListView != null && friends!=null){
			if(index>=1 && index<=friends.size()+1){
				friendAdapter.setIndexByBarIndex(true, index-1);
			}
			friendListView.setSelection(index);
		}
	}
	
	@Override
	public void onCheckStateChanged(String checkState){
		// Only "1" acts here and checks the filter box; other values leave it as it is.
		if("1".equals(checkState)){
			this.filterCheckBox.setChecked(true);
		}
	}
	
	/**
	 * Clears both search boxes and puts titleLayout back into listFrameLayout in place of the
	 * search frame; runs on every onRestart.
	 */
	public void resetSearch(){
		searchTextEditBox.setText(null);
		searchingEditText.setText(null);
		searchContent = "";
		
		listFrameLayout.removeAllViews();
		if(titleLayout != null){
			listFrameLayout.addView(titleLayout);
		}
		searchTextEditBox.setCursorVisible(true);
		searchTextEditBox.setEnabled(true);
		searchTextEditBox.requestFocus();
	}
	
	@Override
	public void onFilterChecked(String isChecked){
		if("1".equals(isChecked)){
			this.filterCheckBox.setChecked(true);
		}else{
			this.filterCheckBox.setChecked(false);
		}
	}
	
	/**
	 * Fills the search list with the full friends list, or empties it when friends is null. Then
	 * it swaps the search frame into listFrameLayout and toggles the keyboard for the search
	 * field. Nothing happens while searchAdapter is null.
	 */
	public void showSearchResults(){
		if(searchAdapter != null){
			if(friends != null){
				searchAdapter.replaceList(friends);
			}else{
				searchAdapter.clearList();
			}
			
			listFrameLayout.removeAllViews();
			listFrameLayout.addView(searchFrameLayout);
			
			InputMethodUtil.toggleInputMethod(context, searchingEditText);
		}
	}
	
	@Override
	public void onLetterReleased(String letter) {
		if("1".equals(letter)){
			this.filterCheckBox.setChecked(false);
		}
	}
	
	@Override
	public void showLetterBarBackground() {
		alphaView.setBackgroundResource(R.drawable.messager_bg_key9);
	}
	
	@Override
	public void onLetterSelected(String letter) {
		// Only single-character letters act. Each one shows the letter bar and restarts the hide
		// timer, so the bar vanishes hideDelayMillis (4000 ms) after the last pick.
		if(letter != null && letter.trim().length() == 1){
			if(handler != null && hideLetterBarTask != null){
				letterBarLayout.setVisibility(View.VISIBLE);
				
				handler.removeCallbacks(hideLetterBarTask);
				
				handler.postDelayed(hideLetterBarTask, hideDelayMillis);
			}
			
			// "1" jumps to position 0 and "9" to position size, the last friend. Both clear the highlight.
			if("1".equals(letter)
				|| "9".equals(letter)){
				
				selectedLetterIndex = -1;
				
				if(friendAdapter != null){
					friendAdapter.notifyDataSetChanged();
				}
			}
			if("1".equals(letter)){
				friendListView.setSelection(0);
			}
			
			if("9".equals(letter) && friends!=null){
				friendListView.setSelection(friends.size());
			}
			
			// A letter found in alphaIndexer highlights its position and scrolls there; for
			// example, a position of 5 selects list row 6.
			if(alphaIndexer.get(letter) != null) {
				int indexTemp = alphaIndexer.get(letter);
				selectedLetterIndex = indexTemp;
				if(friendAdapter != null){
					friendAdapter.notifyDataSetChanged();
				}
				// Positions after the first are shifted by the list header.
				if(indexTemp > 0){
					indexTemp = indexTemp + 1;
				}
				
				friendListView.setSelection(indexTemp);
			}
		}
	}
	
	@Override
	public void hideLetterBarBackground() {
		alphaView.setBackgroundResource(R.color.friend_transparent_color);
	}
	
	public void goBackToUpperFromFriendList(View view)
	{
		InputMethodUtil.toggleInputMethod(this, searchingEditText);
		finish();
	}
	
	@Override
	public void onBackPressed(){
		// The displayed-images set is reached through the class, so it is cleared before this
		// screen closes.
		AnimateFirstDisplayListener.displayedImages.clear();
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View view) {
		// All three branches need friends. The stop button jumps to the last friend, and the
		// search button jumps to the top and then opens search. Tagged letter buttons pass their
		// tag to scrollToIndex when it lies between 0 and size.
		if(view != null && friendListView != null && friends != null){
			int id = view.getId();
			if(id == R.id.friend_list_letter_bar_stop_btn){
				friendListView.setSelection(friends.size());
			}else if(id == R.id.friend_list_letter_bar_search_btn){
				friendListView.setSelection(0);
				showSearchResults();
			}else if(view.getTag(R.id.friend_list_letter_bar_btn_tag) != null){
				int index = (Integer) view.getTag(R.id.friend_list_letter_bar_btn_tag);
				if(index >= 0 && index <= friends.size()){
					scrollToIndex(index);
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solrano_pmsg_friend_send_message_list_main);
		initViews();
		bindListeners();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		resetSearch();
		System.out.println("onRestart");
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		searchTextEditBox.setCursorVisible(true);
		userId = UserInfo.userId;
		
		// With userId 0 nothing loads, and the adapter keeps the rows it already has.
		if(userId == 0){
			Toast.makeText(this, "无法获取用户信息", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// loadTask is created once per instance, so the background load runs only on the first
		// resume; the user id is also added to this activity's intent extras.
		if(loadTask == null){
			loadTask = new FriendLoadTask(this);
			loadTask.execute();	
			Intent intent=getIntent();
			Bundle bundle=new Bundle();
			bundle.putInt("USER_ID", userId);
			intent.putExtras(bundle);
		}
		
		// Once friendAdapter exists, every resume re-reads the friends stored for userId and
		// replaces its rows, or clears them when none are stored.
		if(friendAdapter!=null){
			if(friendDataHelper==null)
				friendDataHelper = new FriendDataManager(context);
			List<UserBean> friendDatas = friendDataHelper.getFriends(userId);
			if(friendDatas!=null&&friendDatas.size()>0){
				friendAdapter.replaceList(friendDatas);
			}else{
				friendAdapter.clearList();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("onStart");
	}
}
