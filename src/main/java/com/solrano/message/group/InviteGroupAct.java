/*
 * Lists users that can be invited into a group, with a search box and a list that loads more rows
 * when scrolled to its end. onCreate reads the "groupid" extra and finishes when it is missing,
 * binds views, wires listeners and starts a UserLoadTask. Each onResume also schedules a delayed
 * load through InviteHandler. The paging state (pageIndex, dataOffset, loadedCount, isLoading,
 * hasMore) is shared with the helper tasks, threads and listeners, which are all given this
 * activity. resetList returns that state to page 1. The scroll callbacks track the visible range
 * and, once scrolling stops at the footer, show its animation and start an InviteLoadMoreThread.
 */
package com.solrano.message.group;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friend.activity.FriendImageCache;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.manager.FriendLoader;
import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/** 邀请新成员Activity **/
public class InviteGroupAct extends MessageBaseActivity implements AbsListView.OnScrollListener{
	// 上下文
	Context context11;
	// 新增好友操作类
	private FriendOperator friendStore;
	// UI控件变量
	private TextView titleText;
	
	//----------------------------------------------------
	//使用的变量
	//群ID
	int groupId=0;
	//用户Id
	int currentUserId=0;
    /**
     * Used to inflate the load-more footer.
     */
    LayoutInflater inflater;
    /**
     * Posts the delayed first-page load; both uses check it for null.
     */
    InviteHandler handler;
    //好友加载
 	FriendLoader friendLoader;
 	//用来显示Loading动画
 	AnimationDrawable loadingAnimation;
 	//为true时不响应滚动加载
 	boolean ready=true;
 	//每页的大小
 	int pageSize=20;
 	//页码
 	int pageIndex=1;
 	//获取用户总数量
 	int total=0;
 	private int initialPage=1;
 	//第一项文字的索引值
 	private int firstVisibleItem;
 	//记录当前屏幕最后可见条目的下标
 	private int lastVisibleItem;
 	//控制异步线程加载数据量（总数据量的第一项）
 	int dataOffset=0;
 	//当前加载的数据量
 	int loadedCount=0;
 	//是否正在加载数据
 	boolean isLoading=false;
 	//记录是否有新数据
 	boolean hasMore=true;
 	//记录是否需要加载图片
	boolean loadImages=true;
	//显示数据的ListView控件
	ListView listView;
	//空列表提示
	LinearLayout emptyLayout;
	//空列表提示的文本
	TextView emptyText;
	//"加载更多"状态栏（动画效果）
	LinearLayout footerLayout;
	//加载Loading动画ImageView
	private ImageView footerLoadingImg;
	//加载Loading动画的文本
	TextView footerText;
	//中间显示的搜索框，用来输入搜索关键字
	EditText searchEdit;
	//保存搜索关键字
	String keyword;
	//清空edit数据
	ImageView clearButton;
	//搜索按钮
	private Button searchButton;
	//标题左边的按钮
	private ImageButton backButton;
	//好友用户数据
	List<UserBean> users;
	//自定义adapter
	InviteUserAdapter adapter;
	//缓存图片
	ImageLoadingListener imageCache;
	//显示图片的设置
	DisplayImageOptions displayOptions;
	/**
	 * ImageLoader is a process-wide singleton, fetched again here rather than built.
	 */
	ImageLoader imageLoader;
	
	/**
	* 初始化Views<BR>
	*/
	private void initViews() {
		// Kept so the search tip in onCreate has a Context.
		context11 = this;
		titleText = (TextView) findViewById(R.id.friend_list_add_friend_title_text);
		titleText.setText(R.string.groups_text_ask_new_member);
		// 获取ImageLoader对象
		imageLoader = ImageLoader.getInstance();
		imageCache = new FriendImageCache();
		// Loading, empty-URL and failure all show the same default avatar, cached in memory and on
		// disk, with corner radius 2.
		displayOptions = new DisplayImageOptions.Builder()
				// 设置正在加载时显示的图片
				.showImageOnLoading(R.drawable.default_admin_1)
				// 设置URL为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.default_admin_1)
				// 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnFail(R.drawable.default_admin_1)
				// 设置是否将存储在内存缓存中
				.cacheInMemory(true).cacheOnDisk(true)
				// 设置圆角
				.displayer(new RoundedBitmapDisplayer(2)).build();
		inflater = LayoutInflater.from(this);
		listView = (ListView) findViewById(R.id.friend_list_add_friend_listview);
		emptyLayout = (LinearLayout) findViewById(R.id.friend_list_notic_no_found_any_data_layout);
		// 获取页面上的整个搜索输入框控件
		searchEdit = (EditText) findViewById(R.id.friend_list_searching_edit_text_frame);
		// 获取页面上的整个搜索输入框后的清空搜索输入框控件
		clearButton = (ImageView) findViewById(R.id.friend_list_cancel_searching_friend_with_button_button);
		// 获取页面上的搜索按钮控件
		searchButton = (Button) findViewById(R.id.friend_list_start_searching_friend_with_button_button);
		// 将搜索按钮上面的文字设置为：搜索
		searchButton.setText(R.string.friend_black_list_begin_search_button_text);
		// 获取页面上的返回按钮
		backButton = (ImageButton) findViewById(R.id.friend_list_add_friend_title_go_back_button);
		// 获取显示空列表提示的布局的文本框
		emptyText = (TextView) findViewById(R.id.friend_list_notic_no_found_any_data_text);
		// 为列表添加"加载更多"状态栏（刚开始不显示）
		// 获取"加载更多"状态栏的布局
		footerLayout = (LinearLayout) inflater.inflate(
				R.layout.solrano_pmsg_friend_list_show_next_page_bar, null);
		// The footer stays hidden until a load-more starts from onScrollStateChanged.
		footerLayout.setVisibility(View.GONE);

		// 为ListView添加footer
		listView.addFooterView(footerLayout);
		// 获取"加载更多"状态栏中的文本框
		footerText = (TextView) footerLayout
				.findViewById(R.id.friend_list_show_next_page_bar);
		// 获取"加载更多"时的进度条图
		footerLoadingImg = (ImageView) footerLayout
				.findViewById(R.id.friend_paper_gallery_loading_img);
		footerLoadingImg
				.setBackgroundResource(R.drawable.leuxun_pmsg_friend_loading_animation_bg);
		// onScrollStateChanged reuses this animation to show progress in the footer.
		loadingAnimation = (AnimationDrawable) footerLoadingImg.getBackground();
		friendLoader=new FriendLoader(this);
		friendStore = new FriendOperator(this);
		handler=new InviteHandler(this);
		users=new ArrayList<UserBean>();
		adapter=new InviteUserAdapter(this);
		listView.setAdapter(adapter);
	}
	
	/** 重新初始化list列表 **/
	public void resetList(){
		// Shows the list and hides the empty hint and footer. It then zeroes the offset and loaded
		// count, clears users, drops the loading flag and restores the footer text before a new
		// search.
		listView.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
		loadedCount = 0;
		// 将数据的offset置为0
		dataOffset = 0;
		users.clear();
		isLoading = false;
		// 将"加载数据"提示置为"下一页"
		footerText
				.setText(R.string.friend_list_show_next_page_bar_content_text);
		// 将当前页码置为1
		pageIndex = 1;
	}
	
	/** 延时加载数据 **/	
	public void loadPendingData(){
		if(handler!=null){
			// Loading starts 500 ms later instead of during onResume itself.
			handler.postDelayed(new InviteDelayedLoadRunnable(this), 500);
		}
	}
	/**
	 * 初始化各种点击、长按事件
	 **/
	public void initListeners(){
		// 返回上一页面
		backButton.setOnClickListener(new InviteBackClickListener(this));
		// 清空搜索输入框的点击事件
		clearButton.setOnClickListener(new InviteClearClickListener(this));
		// 文本框改变监听事件
		searchEdit.addTextChangedListener(new InviteTextWatcher(this));
		//点击搜索按钮时触发的事件
		searchButton.setOnClickListener(new InviteSearchClickListener(this));
		// 列表滚动事件
		listView.setOnScrollListener(this);
	}
	/** 创建事件 **/
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.solrano_pmsg_friend_list_add_friend_main);
		// 读取程序传送过来的群ID
		groupId = getIntent().getIntExtra("groupid", -1);
		// 读取当前用户Id
		currentUserId=UserInfo.userId;
		// -1 is the default for a missing extra, and the activity is finished in that case.
		if (groupId == -1)
			finish();
		initViews();
		initListeners();
		//执行任务加载人员
		UserLoadTask task=new UserLoadTask(this);
		task.execute();
		// The search branch runs only for a non-blank keyword: it shows a tip, resets the list and
		// searches on a separate thread.
		if (keyword != null && !"".equals(keyword.trim())) {
			MessageUtils.showTip(context11,
					getString(R.string.friend_searching_data));
			resetList();
			// 启动一个线程搜索数据
			Thread thread = new Thread(
					new InviteSearchThread(this));
			thread.start();
		}
	}

	

	/** 暂停事件 **/
	@Override
	protected void onPause() {
		super.onPause();
		// 隐藏输入法窗口
		InputMethodUtil.hideSoftInput(this, searchEdit);
	}

	/** 恢复事件 **/
	@Override
	protected void onResume() {
		super.onResume();
		// 打开输入法窗口
		InputMethodUtil.showSoftInput(this, searchEdit);
		// 使第一页数据的加载延时执行
		loadPendingData();
	}

	/** 记录第一个和最后一个可视的item的索引值 **/
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: first visible 3 and 10 visible rows give 3 + 10 - 1 = 12. With no visible rows,
		// 0 + 0 - 1 = -1, which is clamped to 0.
		this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
		// 没有可见项时，最后可见项的下标置为0
		if (this.lastVisibleItem == -1)
			this.lastVisibleItem = 0;
		this.firstVisibleItem = firstVisibleItem;
		
	}
	/** 该方法执行于UI线程 **/
	@Override
	public void onScrollStateChanged(AbsListView view, final int scrollState) {
		// While ready is true, scroll-state changes are ignored entirely, including the
		// image-loading flag.
		if (ready)
			return;
		// 当为SCROLL_STATE_FLING状态表示快速滚动
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			// Image loading is paused during a fling and resumed in any other state.
			loadImages = false;
		} else {
			loadImages = true;
		}
		// 通过最后可见的Item是否到达最后一个Item确认是否自动加载更多数据
		if (!isLoading && handler != null && users != null
				&& lastVisibleItem == users.size()) {
			// 停止
			if (scrollState == 0) {
				// 显示列表,并且隐藏空列表提示
				listView.setVisibility(View.VISIBLE);
				emptyLayout.setVisibility(View.GONE);

				if (loadingAnimation != null) {
					loadingAnimation.selectDrawable(0);
					loadingAnimation.start();
				}
				footerLayout.setVisibility(View.VISIBLE);
				// The next page is fetched on a new thread; isLoading is not set here.
				Thread thread = new Thread(
						new InviteLoadMoreThread(this));
				thread.start();
			}
		}
	}

	

	
}
