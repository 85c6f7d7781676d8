/*
 * Sets how the current user is notified of one group's messages, where 0 means accept and tip, 1
 * means count only and 2 means shield. initView loads the user's membership row for the group from
 * the Intent and checks the matching radio button. A tap on a different option starts
 * ModifyGroupTask with the new value; a tap on the current option sends nothing.
 */
package com.solrano.message.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

/**
 * 
 * 类说明: 接收消息提醒设置页面
 * 
 *   0		//接收并提示
	 1		//仅提醒数量
	 2		//屏蔽聊天群提醒
 */
public class GroupMessageSetAct extends MessageBaseActivity implements
		View.OnClickListener {

	// 标题
	private TextView titleText = null;
	// 返回按钮
	private View backButton = null;
	// 接受并提示设置
	private RadioButton acceptRadio = null;
	// 仅提醒数量设置
	private RadioButton showNumberRadio = null;
	// 屏蔽聊天群提醒
	private RadioButton shieldRadio = null;
	// 群id
	int groupId = 0;
	// 当前用户对应的用户
	GroupUserBean currentUser = null;

	public void findViews() {
		titleText = (TextView) findViewById(Id.mine_set_title_text);
		backButton = findViewById(Id.groups_head_btn_back_id);
		acceptRadio = (RadioButton) findViewById(Id.groups_rbtn_accept_and_tips_id);
		showNumberRadio = (RadioButton) findViewById(Id.groups_rbtn_just_show_number_id);
		shieldRadio = (RadioButton) findViewById(Id.groups_rbtn_shield_messages_id);
	}

	public void saveRecSetting(final int recSetting){
		// The write runs in ModifyGroupTask; this method only passes the chosen value.
		ModifyGroupTask tk = new ModifyGroupTask(this);
		tk.execute(recSetting);
	}
	
	public void initView() {
		init_click(backButton);
		init_click(acceptRadio);
		init_click(showNumberRadio);
		init_click(shieldRadio);
		setTitle(Strings.groups_text_group_chat_set_label);
		/** 群id **/
		Intent it = getIntent();
		if (null != it) {
			// A missing extra gives group id 0; if the DAO finds no row, currentUser stays null.
			groupId = it.getIntExtra("GROUPID", 0);
			GroupUserDao userDao = new GroupUserDao(context);
			currentUser = userDao.getGroupUser(groupId, UserInfo.userId);
		}
		checkRadio();
	}
	
	/**
	 * 决定menu选中项
	 */
	public void checkRadio(){
		if(currentUser != null){
			// Values other than 0, 1 or 2, or no row at all, leave every radio unchecked.
			switch (currentUser.rec_setting) {
			case 0:
				if(acceptRadio != null){
					acceptRadio.setChecked(true);
				}
				break;				
			case 1:
				if(showNumberRadio != null){
					showNumberRadio.setChecked(true);
				}
				break;			
			case 2:
				if(shieldRadio != null){
					shieldRadio.setChecked(true);
				}
				break;	
			default:
				break;
			}			
		}
	}

	public void init_click(View v) {
		if (v != null) {
			v.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		final int id = v.getId();
		// With no membership row the current value is taken as 0, so tapping "accept" saves
		// nothing and the other two options still save.
		int rec_setting = 0;
		if(currentUser != null){
			rec_setting = currentUser.rec_setting;
		}
		if(id== Id.groups_head_btn_back_id){/**返回**/
			onBackPressed();
		}
		else if(id == Id.groups_rbtn_accept_and_tips_id){
			// Saves only on a change; for example with rec_setting 1, tapping shield calls
			// saveRecSetting(2), and tapping "count only" does nothing.
			if(rec_setting != 0){
				saveRecSetting(0);
			}		
		}
		else if(id == Id.groups_rbtn_just_show_number_id){
			if(rec_setting != 1){
				saveRecSetting(1);
			}	
		}
		else if(id == Id.groups_rbtn_shield_messages_id){
			if(rec_setting != 2){
				saveRecSetting(2);
			}	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_groups_set_up_message_tips);
		findViews();
		initView();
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

	@Override
	public void setTitle(int resid) {
		// Writes into the in-layout title view instead of the activity title.
		if(titleText != null){
			titleText.setText(resid);
		}
	}

}
