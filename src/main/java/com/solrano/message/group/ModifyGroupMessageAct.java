/*
 * One text-entry screen reused for four group edits: a join request, the announcement, an invite
 * and the group name. readIntent picks the mode from the intent action and loads the group from
 * GroupBeanStore by the GROUPID extra. applyModeUi then sets the title, hint, starting text and
 * length limit for that mode. submit rejects blank input with a tip and hands any other text to
 * SubmitModifyTask. onCreate calls initViews, readIntent and applyModeUi in that order, because
 * each step uses what the previous one set.
 */
package com.solrano.message.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

public class ModifyGroupMessageAct extends MessageBaseActivity implements
		OnClickListener {
	private View backButton = null;

	View confirmButton = null;

	private TextView titleText = null;

	private EditText inputEdit = null;

	public final int modeNone = 0;

	public final int modeApplyJoin = 1;

	public final int modeAnnouncement = 2;

	public final int modeInvite = 3;

	public final int modeRenameGroup = 4;

	/**
	 * Same value as modeApplyJoin, so a comparison against either one matches the join mode.
	 */
	public final int modeApply = 1;

	public final int modeUnset = -1;

	public final int modeDefault = 0;

	/**
	 * An unknown or absent action leaves this at 0. applyModeUi then changes nothing, and blank
	 * input gets an empty tip text.
	 */
	int mode = modeDefault;

	GroupBean group = null;

	int groupId = 0;

	int userId = 0;

	public void initViews() {
		this.backButton = this
				.findViewById(Id.mine_paper_change_sign_go_back_button);
		this.confirmButton = this.findViewById(Id.mine_paper_change_sign_btn);
		this.titleText = (TextView) this
				.findViewById(Id.mine_paper_change_sign_text);
		this.inputEdit = (EditText) this
				.findViewById(Id.mine_paper_change_sign_edit_text);
	}

	/**
	 * Also registers the click listeners. A missing GROUPID or USERID extra becomes 0.
	 */
	public void readIntent() {
		init_listen(backButton);
		init_listen(confirmButton);
		Intent intent = this.getIntent();
		if (intent != null) {
			this.groupId = intent.getIntExtra("GROUPID", 0);
			this.userId = intent.getIntExtra("USERID", 0);

			GroupBeanStore store = new GroupBeanStore(ModifyGroupMessageAct.this.context);
			// May be null when nothing is stored for the id; the modes that prefill text then
			// leave the input empty.
			group = store.getGroup(this.groupId);

			String action = intent.getAction();
			if (action != null) {
				if ("com.solrano.group.applyjoingroup.action".equals(action))
					this.mode = modeApplyJoin;
				else if ("com.solrano.group.modify.announcement.action"
						.equals(action))
					this.mode = modeAnnouncement;
				else if ("com.solrano.group.invitejoingroup.action".equals(action))
					this.mode = modeInvite;
				else if ("com.solrano.group.modifyGroupName.action"
						.equals(action))
					this.mode = modeRenameGroup;
			}
		}
	}

	public void applyModeUi() {
		if (this.titleText != null && this.inputEdit != null) {
			switch (this.mode) {
			// Join requests are limited to 25 characters.
			case modeApplyJoin:
				this.titleText
						.setText(Strings.groups_text_apply);
				this.inputEdit
						.setHint(Strings.groups_text_apply_join_hit);
				this.inputEdit
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								25) });
				break;
			case modeAnnouncement:
				this.titleText
						.setText(Strings.groups_text_modify_announcement);
				this.inputEdit
						.setHint(Strings.groups_text_group_notice_hit);
				// The field starts with the current notice when the group has one.
				if (this.group != null && !TextUtils.isEmpty(this.group.notice))
					this.inputEdit.setText(this.group.notice);

				break;
			case modeInvite:
				this.titleText.setText(Strings.groups_text_invite);
				String invite_text = null;
				if (this.group != null
						&& !TextUtils.isEmpty(this.group.groupname)) {
					// Prefills an invite message built from a format string and the group name, so
					// the user only edits it.
					invite_text = String.format(
							this
									.getString(Strings.groups_text_invite_join_label),
							this.group.groupname);
					this.inputEdit.setText(invite_text);
				}
				this.inputEdit
						.setHint(Strings.groups_text_invite_join_hit);
				break;
			case modeRenameGroup:
				this.titleText
						.setText(Strings.groups_text_modify_group_name_label);
				this.inputEdit
						.setHint(Strings.groups_text_input_group_name_hit);
				if (this.group != null && !TextUtils.isEmpty(this.group.groupname))
					this.inputEdit.setText("" + this.group.groupname);

				// Group names are capped at 10 characters; setFilters replaces any filters the
				// field had before.
				this.inputEdit
						.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
								10) });
				break;
			}
			// Moves the cursor to the end of any prefilled text; e.g. a 6-character name leaves it
			// at position 6.
			CharSequence text = this.inputEdit.getText();
			if (text instanceof Spannable) {
				Selection.setSelection((Spannable) text, text.length());
			}
		}
	}

	Handler handler = new ModifyHandler(this);

	/**
	 * Blank or whitespace-only input gets a mode-specific tip; e.g. "   " in rename mode shows the
	 * group-name-empty text. Any other input is passed to SubmitModifyTask untrimmed, as its only
	 * parameter.
	 */
	public void submit() {
		String inputText = this.inputEdit.getText().toString();
		String tip = "";
		if (inputText == null || TextUtils.isEmpty(inputText.trim())) {
			switch (this.mode) {
			case modeApplyJoin:
				tip = String
						.format(
								this
										.getString(Strings.groups_text_empty_label),
								this
										.getString(Strings.groups_text_apply));
				break;
			case modeAnnouncement:
				tip = String
						.format(
								this
										.getString(Strings.groups_text_empty_label),
								this
										.getString(Strings.groups_text_group_notice_label));
				break;
			case modeInvite:
				tip = String
						.format(
								this
										.getString(Strings.groups_text_empty_label),
								this
										.getString(Strings.groups_text_invite));
				break;
			case modeRenameGroup:
				tip = this
						.getString(Strings.groups_text_group_name_empty_label);
				break;
			}
			InputMethodUtil.showTip(this.context,
					0.7f,
					2000L,
					Drawable2.messager_ico120_tip,
					tip);
		} else {
			new SubmitModifyTask(this)
					.execute(new String[] { inputText });
		}
	}

	public void init_listen(View v) {
		if (v != null)
			v.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == Id.mine_paper_change_sign_go_back_button) {
			this.onBackPressed();
		} else if (vid == Id.mine_paper_change_sign_btn) {
			this.submit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Layout.solrano_pmsg_mine_paper_change_sign_name_main);
		this.initViews();
		this.readIntent();
		this.applyModeUi();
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
