/*
 * Searches users by keyword so friend requests can be sent. The search button's
 * FriendSearchClickListener asks for the first page, and the next-page bar runs
 * FriendSearchRunnable with that same listener on a new thread. Search pages go to
 * FriendSearchHandler, FriendAddListAdapter draws the rows from users, and each row's add button
 * reports through addHandler. clearResults resets the paging fields that the next-page check
 * reads.
 */
package com.solrano.message.friend.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * Finding and adding a friend (extra USER_ID): a keyword (an id or a nick) lists the users found,
 * pageSize a page, the next-page bar asking for the next; each row's add button asks to add the
 * user.
 */
public class FriendAddListActivity extends MessageBaseActivity implements View.OnClickListener {
	int userId;
	final int pageSize = 20;
	int pageIndex = 1;
	int loadedCount = 0;
	int totalCount = 0;
	/**
	 * Gates the next-page bar, which clears it on asking, so repeated taps before the answer start
	 * no second thread.
	 */
	boolean isLoadSuccess = false;
	boolean isAllLoaded = false;
	boolean canSearch = true;
	String keyword = "";
	/**
	 * The found users, in the order they were added; the adapter reads this list and clearResults
	 * empties it.
	 */
	final List<UserBean> users = new ArrayList<UserBean>();

	LayoutInflater inflater;
	EditText searchEdit;
	/** The same box as searchEdit (the search handler's name for it). */
	EditText searchEditText;
	ListView resultListView;
	View noDataLayout;
	TextView noDataTextView;
	View nextPageLayout;
	TextView nextPageTextView;
	/** The next-page bar's loading animation; none on this screen. */
	AnimationDrawable loadingAnimation;

	FriendOperator searchManager;
	FriendSearchHandler handler;
	AddFriendResultHandler addHandler;
	FriendAddListAdapter searchAdapter;
	FriendSearchClickListener searchClickListener;
	ImageLoader imageLoader;
	DisplayImageOptions displayOptions;
	ImageLoadingListener imageListener = new SimpleImageLoadingListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_friend_add_list_main);
		userId = getIntent().getIntExtra("USER_ID", 0);
		inflater = LayoutInflater.from(this);
		searchEdit = (EditText) findViewById(Id.friend_add_list_search_edit_text);
		searchEditText = searchEdit;
		resultListView = (ListView) findViewById(Id.friend_add_list_listview);
		noDataLayout = findViewById(Id.friend_add_list_no_data_layout);
		noDataTextView = (TextView) findViewById(Id.friend_add_list_no_data_text);
		nextPageLayout = findViewById(Id.friend_add_list_next_page_layout);
		nextPageTextView = (TextView) findViewById(Id.friend_add_list_next_page_text);

		// There are two handlers: handler takes search pages, and addHandler takes the answers to
		// add requests, whose what is the added user's id.
		searchManager = new FriendOperator(this);
		handler = new FriendSearchHandler(this);
		addHandler = new AddFriendResultHandler(this);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(Drawable2.default_admin_1)
				.showImageOnLoading(Drawable2.default_admin_1).cacheInMemory(true).build();
		searchAdapter = new FriendAddListAdapter(this);
		resultListView.setAdapter(searchAdapter);

		// A single listener instance is kept because the next-page bar hands it to
		// FriendSearchRunnable as well.
		searchClickListener = new FriendSearchClickListener(this);
		findViewById(Id.friend_add_list_search_button).setOnClickListener(searchClickListener);
		findViewById(Id.friend_add_list_back_button).setOnClickListener(this);
		nextPageLayout.setOnClickListener(this);
	}

	/** Empties the list before a new keyword's first page. */
	void clearResults() {
		// Resets every paging field together; keeping pageIndex or loadedCount from the previous
		// keyword would make the bar continue the old results.
		users.clear();
		loadedCount = 0;
		totalCount = 0;
		pageIndex = 1;
		isAllLoaded = false;
		isLoadSuccess = false;
		searchAdapter.notifyDataSetChanged();
		resultListView.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
		nextPageLayout.setVisibility(View.GONE);
		// Turns the bar's text back from its searching text to the show-next-page text.
		nextPageTextView.setText(Strings.friend_list_show_next_page_bar_content_text);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Id.friend_add_list_back_button) {
			finish();
		} else if (v == nextPageLayout && isLoadSuccess && !isAllLoaded && loadedCount > 0) {
			// The bar asks for the page after the loaded ones, once the page before has come.
			isLoadSuccess = false;
			nextPageTextView.setText(Strings.friend_searching_data);
			// Runs off the main thread, using the same listener the search button uses.
			new Thread(new FriendSearchRunnable(searchClickListener)).start();
		}
	}
}
