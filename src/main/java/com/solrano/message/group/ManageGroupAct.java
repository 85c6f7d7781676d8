/*
 * Screen for managing a group's members. It shows the admin on a separate card, lists the other
 * members with check states, filters them by search text, and deletes the checked ones after the
 * user confirms. onCreate binds the views, then initData reads the GROUPID extra, builds the list
 * from the local GroupUserDao, and wires the adapter, item click listener and search watcher.
 * onResume starts LoadMembersTask2 each time the screen shows. The members list is handed to the
 * adapter, so it is refilled in place rather than replaced.
 */
package com.solrano.message.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.group.adapter.GroupMemberSelectAdapter;
import com.solrano.message.group.bean.GroupMemUserBean;
import com.solrano.message.navigation.GroupNavigator;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;
import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ManageGroupAct extends MessageBaseActivity implements
		OnClickListener {
	private View backButton = null;

	private View addMemberButton = null;

	private EditText searchEdit = null;

	View clearButton = null;

	View cancelButton = null;

	ListView memberList = null;

	View deleteLayout = null;

	private ImageView hostHead = null;

	private TextView groupNameText = null;

	private TextView groupIdText = null;

	/**
	 * Acts only when the window has a focused view, because that view's window token is what the
	 * input method manager needs.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (this.getWindow() != null
				&& this.getWindow().getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(this.getWindow().getCurrentFocus()
					.getWindowToken(), 0);
	}

	public void initViews() {
		this.backButton = this.findViewById(Id.groups_head_btn_back_id);
		this.addMemberButton = this
				.findViewById(Id.groups_head_btn_ask_new_member_id);
		this.searchEdit = (EditText) this.findViewById(Id.message_search_edit_id);
		this.clearButton = this.findViewById(Id.message_clear_input_id);
		this.cancelButton = this.findViewById(Id.message_btn_canncle_id);
		this.memberList = (ListView) this.findViewById(Id.friend_listView);
		this.deleteLayout = this
				.findViewById(Id.friend_send_message_delete_btn_layout);
		this.hostHead = (ImageView) this
				.findViewById(Id.groups_img_host_head_id);
		this.groupNameText = (TextView) this
				.findViewById(Id.groups_item_groups_user_name_id);
		this.groupIdText = (TextView) this
				.findViewById(Id.groups_item_groups_id_id);
	}

	/**
	 * The name prefers gnick, then nick, then the numeric user id; e.g. an empty gnick with nick
	 * "abc" shows "abc". A null bean leaves the card unchanged.
	 */
	public void showHostCard(GroupUserBean ub) {
		if (ub != null) {
			ImageLoader.getInstance()
					.displayImage(ub.userface, this.hostHead, this.displayOptions);

			String nick = null;
			if (ub.gnick != null && !TextUtils.isEmpty(ub.gnick))
				nick = ub.gnick;
			else {
				if (ub.nick != null && !TextUtils.isEmpty(ub.nick))
					nick = ub.nick;
			}

			if (nick != null) {
				this.groupNameText.setText(nick);
			} else
				this.groupNameText.setText("" + ub.userid);

			// The id line always shows the user id, even when the id was also used as the name.
			this.groupIdText.setText("" + ub.userid);
		}
	}

	/**
	 * The query goes to SearchMembersTask's constructor; the execute argument 0 is not the search
	 * text.
	 */
	public void searchMembers(String searchText) {
		new SearchMembersTask(this, searchText)
				.execute(Integer.valueOf(0));
	}

	GroupMemberSelectAdapter memberAdapter = null;

	List<GroupMemUserBean> members = null;

	int groupId = 0;

	/**
	 * Returns the check state of the first member with a matching user id. Returns false when the
	 * list is null or no member matches.
	 */
	public boolean isMemberChecked(int id) {
		boolean ischeck = false;
		if (this.members != null) {
			for (GroupMemUserBean bean : this.members) {
				if (bean.GroupUserBean.userid == id) {
					ischeck = bean.isCheck;
					break;
				}
			}
		}
		return ischeck;
	}

	private DisplayImageOptions displayOptions;
	/**
	 * Must run after initViews, because it sets listeners and the adapter on the views found
	 * there.
	 */
	public void initData() {
		this.members = new ArrayList<GroupMemUserBean>();

		this.displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(Drawable2.default_admin_1).displayer(
				new RoundedBitmapDisplayer(4)).showImageOnLoading(Drawable2.default_admin_1)
		.cacheInMemory(true).cacheOnDisk(true).build();

		// init_click_listen skips null views, so a layout without one of these ids simply loses
		// that click.
		init_click_listen(backButton);
		init_click_listen(addMemberButton);
		init_click_listen(clearButton);
		init_click_listen(cancelButton);
		init_click_listen(deleteLayout);
		init_click_listen(searchEdit);

		Intent intent = this.getIntent();
		if (intent != null) {
			// A missing extra gives -1, which closes the screen below.
			this.groupId = intent.getIntExtra("GROUPID", -1);
		}

		// finish only schedules the close, so the rest of initData still runs with groupId -1.
		if (this.groupId == -1)
			this.finish();

		GroupBeanStore store = new GroupBeanStore(ManageGroupAct.this.context);
		store.getGroup(groupId);

		GroupUserDao userDao = new GroupUserDao(ManageGroupAct.this.context);
		List<GroupUserBean> userList = userDao.getGroupUsers(groupId);

		if (userList != null && userList.size() > 0) {
			List<GroupMemUserBean> l = new ArrayList<GroupMemUserBean>();
			GroupMemUserBean bean = null;
			// isMemberChecked reads members, which is still the empty list created above, so every
			// entry built here starts unchecked.
			for (GroupUserBean tmpBean : userList) {
				bean = new GroupMemUserBean(tmpBean, this
						.isMemberChecked(tmpBean.userid));
				// Members with isadmin 1 go to the host card and stay out of the list; if several
				// have it, the last one shown stays on the card.
				if (tmpBean.isadmin == 1)
					showHostCard(tmpBean);
				else
					l.add(bean);
			}

			// Refilled in place so the adapter created below gets the list that later loads
			// update.
			members.clear();
			members.addAll(l);
		}

		this.memberAdapter = new GroupMemberSelectAdapter(this.context,
				members);
		this.memberList.setAdapter(memberAdapter);
		this.memberList.setOnItemClickListener(new MemberItemClickListener(this));

		this.searchEdit.addTextChangedListener(new MemberSearchWatcher(this));
	}

	/**
	 * Called from onResume, so it also runs right after onCreate when the screen first appears.
	 */
	public void loadMembers() {
		new LoadMembersTask2(this).execute(Integer.valueOf(0));
	}

	public void clearSearch() {
		if (this.searchEdit != null)
			this.searchEdit.setText("");
	}

	/**
	 * Counts the checked members. With none checked it shows a tip and stops; otherwise it opens a
	 * confirm dialog whose answer goes to a DeleteConfirmListener.
	 */
	public void deleteSelected() {
		if (this.members != null && this.members.size() != 0) {
			int count = 0;
			for (GroupMemUserBean bean : this.members) {
				if (bean.isCheck)
					count++;
			}
			if (count == 0) {
				InputMethodUtil.showTip(ManageGroupAct.this.context,
						0.7f,
						2000L,
						Drawable2.messager_ico120_happy,
						ManageGroupAct.this.context.getString(Strings.groups_text_chooose_group_mem_label));
				return;
			} else {
				MessageUtils
						.showConfirmDialog(
								this.context,
								new DeleteConfirmListener(this),
								null,
								this.context.getString(Strings.message_delete_yes_label),
								this.context.getString(Strings.message_delete_no_label),
								this.context.getString(Strings.groups_text_ask_delete_label),
								null);
			}
		} else {
			// A null or empty member list gets its own tip, separate from the nothing-checked one.
			InputMethodUtil.showTip(ManageGroupAct.this.context,
					0.7f,
					2000L,
					Drawable2.messager_ico120_happy,
					ManageGroupAct.this.context.getString(Strings.groups_text_no_group_mem_label));
			return;
		}
	}

	public void fetchMembersFromServer() {
		new FetchMembersTask(this).execute(Integer.valueOf(0));
	}

	public void init_click_listen(View v) {
		if (v != null)
			v.setOnClickListener(this);
	}

	/**
	 * Dispatches on view id. The clear and cancel buttons both empty the search text and hide the
	 * cancel button, and tapping the search box shows that button.
	 */
	@Override
	public void onClick(View v) {
		if (v != null) {
			int vid = v.getId();
			if (vid == Id.groups_head_btn_back_id) {
				// The keyboard is hidden before leaving the screen so it does not stay up over the
				// next one.
				hideKeyboard();
				this.onBackPressed();
			} else if (vid == Id.groups_head_btn_ask_new_member_id) {
				hideKeyboard();
				GroupNavigator.openInviteMember(this.context, this.groupId);
			} else if (vid == Id.message_clear_input_id) {
				this.clearSearch();
				this.cancelButton.setVisibility(View.GONE);
			} else if (vid == Id.message_btn_canncle_id) {
				this.cancelButton.setVisibility(View.GONE);
				this.clearSearch();
			} else if (vid == Id.message_search_edit_id) {
				this.cancelButton.setVisibility(View.VISIBLE);
			} else if (vid == Id.friend_send_message_delete_btn_layout) {
				this.deleteSelected();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Layout.solrano_pmsg_groups_manage_groups_member_main);
		this.initViews();
		this.initData();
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
		// Reloading on every resume refreshes the list after returning from other screens, such as
		// the invite screen opened from onClick.
		this.loadMembers();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
