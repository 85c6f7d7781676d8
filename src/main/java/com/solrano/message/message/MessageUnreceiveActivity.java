/*
 * Shows a list of PushSettingBean entries with a search box, an add button and a per-entry options
 * dialog. onCreate builds the image options, wires the views in initViews, reads an optional
 * user_id extra and starts UnreceiveListLoadTask. Searching runs UnreceiveSearchTask with the
 * stored keyword. Clearing the input or tapping cancel resets searchKeyword to null and reloads
 * the full list. The watcher, focus listener, adapter, option listener and both tasks are all
 * constructed with this activity.
 */
package com.solrano.message.message;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.solrano.message.lexunframemessageback.bean.PushSettingBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.solrano.sjgsparts.Style;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MessageUnreceiveActivity extends MessageBaseActivity implements
		View.OnClickListener {
	private View backView = null;
	private View addUserView = null;
	private EditText searchEdit = null;
	View clearInputView = null;
	ListView listView = null;
	View emptyView = null;
	UnreceiveAdapter blackUserAdapter;
	View editMiddleView = null;

	/**
	 * Set to an empty list in onCreate, before initViews creates the adapter.
	 */
	List<PushSettingBean> blackUsers = null;

	View cancelButton = null;

	/**
	 * Taken from the user_id extra in onCreate, and stays -1 when the intent lacks it.
	 */
	int userId = -1;

	/**
	 * Null means no search is active. searchUser sets it, and both reset paths in onClick clear it
	 * before reloading.
	 */
	String searchKeyword = null;

	private DisplayImageOptions imageOptions;

	/**
	 * Hides the soft keyboard only when the window exists and some view holds focus, because the
	 * focused view supplies the window token.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (this.getWindow() != null
				&& this.getWindow().getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

	/**
	 * The clear-input button starts hidden. The search box gets a text watcher, a focus listener
	 * and a click handler, and the click handler reveals the cancel button.
	 */
	public void initViews() {
		backView = this.findViewById(Id.message_back_id);
		backView.setOnClickListener(this);

		addUserView = this.findViewById(Id.message_add_user_id);
		addUserView.setOnClickListener(this);

		searchEdit = (EditText) this.findViewById(Id.message_search_edit_id);
		searchEdit.setHint(Strings.message_unreceive_search_hit);
		searchEdit.addTextChangedListener(new SearchTextWatcher(
				MessageUnreceiveActivity.this));
		searchEdit.setOnClickListener(this);
		searchEdit.setOnFocusChangeListener(new SearchFocusListener(
				MessageUnreceiveActivity.this));

		clearInputView = this.findViewById(Id.message_clear_input_id);
		clearInputView.setVisibility(View.GONE);
		clearInputView.setOnClickListener(this);
		listView = (ListView) this.findViewById(Id.message_listView_id);
		blackUserAdapter = new UnreceiveAdapter(this, MessageUnreceiveActivity.this);
		listView.setAdapter(blackUserAdapter);

		cancelButton = this.findViewById(Id.message_btn_canncle_id);
		cancelButton.setOnClickListener(this);

		emptyView = this.findViewById(Id.message_empty_view_id);
		editMiddleView = this
				.findViewById(Id.message_coversation_edit_middle_id);
	}

	/**
	 * 显示更多功能
	 */
	public void showMoreDialog(PushSettingBean blacks) {
		// A null bean is ignored. Otherwise the method inflates the shared options layout and
		// hides the history, clear, shield and add-black rows. It shows the two tip rows wired to
		// one UnreceiveOptionClickListener, which holds both this dialog and the bean, and then
		// shows a cancelable dialog.
		if (blacks != null) {

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView = inflater.inflate(
					Layout.solrano_pmsg_message_process_more, null);

			// Content is added at full parent width and wrapped height, using the dialog style.
			Dialog dialog = new Dialog(context, Style.dialog);
			dialog.addContentView(convertView, new WindowManager.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));

			// 更多功能的点击监听
			UnreceiveOptionClickListener onClickListener = new UnreceiveOptionClickListener(
					MessageUnreceiveActivity.this, dialog, blacks);

			// 隐藏不用的布局
			convertView.findViewById(Id.message_look_history_id).setVisibility(
					View.GONE);
			convertView.findViewById(Id.line_look_history_id).setVisibility(
					View.GONE);

			convertView.findViewById(Id.message_clear_history_id)
					.setVisibility(View.GONE);
			convertView.findViewById(Id.line_clear_history_id).setVisibility(
					View.GONE);

			convertView.findViewById(Id.message_shield_friend_id)
					.setVisibility(View.GONE);
			convertView.findViewById(Id.line_add_black_id).setVisibility(
					View.GONE);

			convertView.findViewById(Id.message_add_black_id).setVisibility(
					View.GONE);

			// 显示消息免提醒
			convertView.findViewById(Id.line_tips_id)
					.setVisibility(View.VISIBLE);
			convertView.findViewById(Id.message_modify_tips_id).setVisibility(
					View.VISIBLE);
			convertView.findViewById(Id.message_modify_tips_id)
					.setOnClickListener(onClickListener);
			convertView.findViewById(Id.line_notips_id).setVisibility(
					View.VISIBLE);

			convertView.findViewById(Id.message_modify_receive_notips_id)
					.setVisibility(View.VISIBLE);
			convertView.findViewById(Id.message_modify_receive_notips_id)
					.setOnClickListener(onClickListener);

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			int width = dialog.getWindow().getAttributes().width; // 窗口的宽度
			int height = dialog.getWindow().getAttributes().height;
			dialog.getWindow().setLayout(width, height);// 重新设置屏幕窗口的大小
		}
	}

	/**
	 * A null keyword is ignored, but an empty string still starts a search. The keyword is stored
	 * before the task executes asynchronously.
	 */
	public void searchUser(String search) {
		if (search != null) {
			this.searchKeyword = search;
			new UnreceiveSearchTask(MessageUnreceiveActivity.this)
					.execute(searchKeyword);
		}

	}

	/**
	 * Setting the text also fires the SearchTextWatcher attached in initViews.
	 */
	public void clearSearch() {
		if (searchEdit != null) {
			searchEdit.setText("");
		}
	}

	/**
	 * Each call starts a new load task with the fixed argument "getblackuser", and any earlier
	 * task is not cancelled here.
	 */
	public void loadBlackUsers() {
		new UnreceiveListLoadTask(MessageUnreceiveActivity.this)
				.execute("getblackuser");
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == Id.message_back_id) {

			hideKeyboard();
			finish();

		} else if (id == Id.message_add_user_id) {

			Intent intent = new Intent(MessageUnreceiveActivity.this,
					MessageAddUnreceiveActivity.class);
			startActivity(intent);

		} else if (id == Id.message_clear_input_id) {

			// Unlike the cancel path, this one leaves the keyboard and the cancel button as they
			// are.
			clearSearch();
			searchKeyword = null;
			loadBlackUsers();

		} else if (id == Id.message_btn_canncle_id) {

			hideKeyboard();
			// The cancel button hides itself, and tapping the search box shows it again.
			v.setVisibility(View.GONE);
			clearSearch();
			searchKeyword = null;
			loadBlackUsers();

		} else if (id == Id.message_search_edit_id) {

			cancelButton.setVisibility(View.VISIBLE);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Layout.solrano_pmsg_message_unreceive_main);
		blackUsers = new ArrayList<PushSettingBean>();
		// Images use rounded corners of radius 4 and show the default admin drawable while loading
		// or for an empty URI, with caching in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(Drawable2.default_admin_1)
				.displayer(new RoundedBitmapDisplayer(4))
				.showImageOnLoading(Drawable2.default_admin_1).cacheInMemory(true).cacheOnDisk(true).build();
		initViews();

		Intent intent = this.getIntent();
		if (intent != null) {

			userId = intent.getIntExtra("user_id", -1);
		}
		// The first load runs while searchKeyword is still null.
		this.loadBlackUsers();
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
}
