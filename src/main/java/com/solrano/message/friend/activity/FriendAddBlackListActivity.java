/*
 * Searches users by keyword, page by page, so one can be blacklisted. The search button resets
 * every paging field and calls search(19); the footer bar continues with search(20) only while
 * requestOk is set and at least one row is loaded. search runs the query on a new thread and posts
 * the result to BlackListHandler2. requestOk, loadedCount, allLoaded and pageIndex are only reset
 * in this class, so the next-page check reads whatever the handler side has made of them.
 */
package com.solrano.message.friend.activity;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.dao.FriendDataManager;
import com.solrano.message.friendlib.manager.BlacklistApi;
import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Adding to the blacklist (extra USER_ID): a keyword (an id or a nick) finds users, pageSize a page
 * (message 19 the first page, 20 the next ones, asked by the footer bar); a row's button asks, then
 * blacklists the user (AddBlackRunnable, message 21).
 */
public class FriendAddBlackListActivity extends MessageBaseActivity implements View.OnClickListener {
	int userId;
	Context appContext;
	/**
	 * Passed to searchUsers as the number of users asked for each request.
	 */
	final int pageSize = 20;
	int pageIndex = 1;
	int loadedCount = 0;
	int totalCount = 0;
	/**
	 * Gates the footer bar, which clears it on asking, so a second tap before the answer asks
	 * nothing.
	 */
	boolean requestOk = false;
	boolean allLoaded = false;
	String keyword = "";
	/**
	 * Rows for the current keyword; cleared on each new search before its first page is asked.
	 */
	final List<UserBean> blackUsers = new ArrayList<UserBean>();

	LayoutInflater inflater;
	EditText searchEdit;
	ListView listView;
	View emptyLayout;
	TextView emptyText;
	View footerLayout;
	TextView footerText;
	/** The next-page bar's loading animation; none on this screen. */
	AnimationDrawable loadingAnimation;

	BlacklistApi blackManager;
	FriendDataManager friendManager;
	FriendOperator searchManager;
	BlackListHandler2 handler;
	BlackListAdapter2 adapter;
	View.OnClickListener confirmListener;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	ImageLoadingListener imageListener = new SimpleImageLoadingListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_friend_add_black_list_main);
		userId = getIntent().getIntExtra("USER_ID", 0);
		appContext = getApplicationContext();
		inflater = LayoutInflater.from(this);
		searchEdit = (EditText) findViewById(Id.friend_add_black_search_edit_text);
		listView = (ListView) findViewById(Id.friend_add_black_listview);
		emptyLayout = findViewById(Id.friend_add_black_no_data_layout);
		emptyText = (TextView) findViewById(Id.friend_add_black_no_data_text);
		// Inflated with no parent and added as a footer before setAdapter, which older Android
		// versions require for footers. It stays hidden until there is a page to continue.
		footerLayout = inflater.inflate(Layout.solrano_pmsg_friend_add_black_next_page, null);
		footerText = (TextView) footerLayout.findViewById(Id.friend_add_black_next_page_text);
		listView.addFooterView(footerLayout);
		footerLayout.setVisibility(View.GONE);

		blackManager = new BlacklistApi(this);
		friendManager = new FriendDataManager(this);
		searchManager = new FriendOperator(this);
		handler = new BlackListHandler2(this);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(Drawable2.default_admin_1)
				.showImageOnLoading(Drawable2.default_admin_1).cacheInMemory(true).build();
		adapter = new BlackListAdapter2(this);
		listView.setAdapter(adapter);

		findViewById(Id.friend_add_black_search_button).setOnClickListener(this);
		findViewById(Id.friend_add_black_back_button).setOnClickListener(this);
		footerLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Id.friend_add_black_back_button) {
			finish();
		} else if (v.getId() == Id.friend_add_black_search_button) {
			String text = searchEdit.getText().toString().trim();
			// A blank keyword shows a tip and asks nothing, leaving the previous results on
			// screen.
			if (text.length() == 0) {
				InputMethodUtil.showToast(this, 0.7F, 2000L, Drawable2.messager_ico120_tip, getString(Strings.friend_empty_text));
				return;
			}
			InputMethodUtil.hideSoftInput(this, searchEdit);
			keyword = text;
			// All paging state is reset so a new keyword starts at page 1 with an empty list;
			// without this the next-page bar would continue the old keyword's count.
			blackUsers.clear();
			loadedCount = 0;
			totalCount = 0;
			pageIndex = 1;
			allLoaded = false;
			requestOk = false;
			adapter.notifyDataSetChanged();
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			footerLayout.setVisibility(View.GONE);
			MessageUtils.showProgressDialog(this, getString(Strings.friend_searching_data));
			// Message 19 tells the handler this is a new keyword's first page, and 20 a later one.
			search(19);
		} else if (v == footerLayout && requestOk && !allLoaded && loadedCount > 0) {
			// The bar asks for the page after the loaded ones, once the page before has come.
			requestOk = false;
			footerText.setText(Strings.friend_searching_data);
			search(20);
		}
	}

	/** Asks the page pageIndex of keyword; the answer goes to the handler as message what. */
	private void search(final int what) {
		// keyword and pageIndex are copied before the thread starts, so a search started meanwhile
		// cannot change what this request asks for.
		final String key = keyword;
		final int page = pageIndex;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the main thread; obtainMessage carries the result as
				// obj, and sendMessage hands it back to the handler's thread.
				Message msg = handler.obtainMessage(what, searchManager.searchUsers(key, page, pageSize));
				handler.sendMessage(msg);
			}
		}).start();
	}
}
