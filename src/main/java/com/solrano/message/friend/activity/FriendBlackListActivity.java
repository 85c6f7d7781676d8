/*
 * Shows the current user's blacklist and loads it again on every resume, including after returning
 * from FriendAddBlackListActivity. onResume starts loadRunnable on a new thread, which fetches the
 * list from BlacklistApi and posts back to the handler's thread. There loadedUsers is set before
 * BlackListHandler receives 161 or 17, so the list is already in place when the message is
 * handled.
 */
package com.solrano.message.friend.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.solrano.message.friendlib.bean.FriendBlackBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.manager.BlacklistApi;
import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.friendlib.pagebean.BlackListPageBean;
import com.solrano.message.friendlib.pagebean.BlackPageBean;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The blacklist (extra USER_ID): the users on it from the server (loadRunnable: the first load as
 * message 161, the later ones as 17); a row's remove button asks, then takes the user off
 * (DeleteBlackRunnable: 15 or 16) and the list loads again. The add button opens
 * FriendAddBlackListActivity; coming back loads the list again.
 */
public class FriendBlackListActivity extends MessageBaseActivity implements View.OnClickListener {
	int currentUserId;
	Context appContext;
	LayoutInflater inflater;
	View blackListLayout;
	View emptyLayout;
	ListView blackListView;
	View emptyView;
	final List<UserBean> blackUserList = new ArrayList<UserBean>();
	List<UserBean> loadedUsers;
	BlackListAdapter blackListAdapter;
	BlackListHandler handler;
	FriendOperator friendOperator;
	BlacklistApi blackStore;
	FriendBlackBean selectedBlackBean;
	BlackPageBean result;
	View.OnClickListener confirmListener;
	ImageLoader imageLoader;
	DisplayImageOptions loadingOptions;
	DisplayImageOptions failOptions;
	/**
	 * Makes the progress dialog show on the first resume only, not on each return.
	 */
	private boolean started;

	/** Fetches the blacklist and hands it to the handler (161 the first time, then 17). */
	final Runnable loadRunnable = new Runnable() {
		// Kept in the runnable object rather than per run, so it flips after the first load's
		// message and every later load sends 17.
		private boolean loaded;

		@Override
		public void run() {
			BlackListPageBean page = blackStore.getBlackList(currentUserId);
			// A failed answer (errortype not 0) or a missing list becomes an empty list, so the
			// handler never gets null; for example, errortype 1 gives zero users.
			List<UserBean> users = page.errortype == 0 && page.alist != null ? page.alist : new ArrayList<UserBean>();
			// Posted rather than sent directly, so loadedUsers and loaded are written only on the
			// handler's thread, in order with the message that reads them.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadedUsers = users;
					handler.sendEmptyMessage(loaded ? 17 : 161);
					loaded = true;
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_friend_black_list_main);
		currentUserId = getIntent().getIntExtra("USER_ID", 0);
		appContext = getApplicationContext();
		inflater = LayoutInflater.from(this);
		blackListView = (ListView) findViewById(Id.friend_black_list_listview);
		// blackListLayout and blackListView are the same view, as are emptyLayout and emptyView,
		// so either name toggles it.
		blackListLayout = blackListView;
		emptyLayout = findViewById(Id.friend_black_list_empty_layout);
		emptyView = emptyLayout;
		friendOperator = new FriendOperator(this);
		blackStore = new BlacklistApi(this);
		handler = new BlackListHandler(this);
		imageLoader = ImageLoader.getInstance();
		loadingOptions = new DisplayImageOptions.Builder().showImageOnLoading(Drawable2.default_admin_1).showImageForEmptyUri(Drawable2.default_admin_1).showImageOnFail(Drawable2.default_admin_1)
				.cacheInMemory(true).build();
		// failOptions is the same object as loadingOptions, which sets the default face for
		// loading, empty and failed images.
		failOptions = loadingOptions;
		blackListAdapter = new BlackListAdapter(this);
		blackListView.setAdapter(blackListAdapter);
		findViewById(Id.friend_black_list_back_button).setOnClickListener(this);
		findViewById(Id.friend_black_list_add_button).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without a user id there is no list to ask for, so the screen closes.
		if (currentUserId == 0) {
			finish();
			return;
		}
		if (!started) {
			started = true;
			com.solrano.message.util.MessageUtils.showProgressDialog(this,
					getString(com.solrano.sjgsparts.Strings.friend_downdload_data));
		}
		// Each resume starts a new load, so returning from the add screen shows the list as the
		// server now has it.
		new Thread(loadRunnable).start();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Id.friend_black_list_back_button) {
			finish();
		} else if (v.getId() == Id.friend_black_list_add_button) {
			Intent intent = new Intent(this, FriendAddBlackListActivity.class);
			intent.putExtra("USER_ID", currentUserId);
			startActivity(intent);
		}
	}
}
