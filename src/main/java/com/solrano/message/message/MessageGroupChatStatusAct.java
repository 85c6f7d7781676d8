/*
 * Lists the send status of one group-sent message. initData reads MESSAGERID from the intent,
 * loads that message's statuses from GroupSendMessageDao into a GroupSendStatusAdapter and sets
 * GroupSendRefreshHelper as the callback, while bindViews wires the back button.
 */
package com.solrano.message.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solrano.message.adapter.GroupSendStatusAdapter;
import com.solrano.message.lexunframemessageback.bean.GroupSendMessageBean;
import com.solrano.message.lexunframemessageback.dao.GroupSendMessageDao;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

/**
 * 显示群发消息的发送状态
 *
 */
public class MessageGroupChatStatusAct extends MessageBaseActivity {
	private View ckTextView = null;
	// 发送状态列表
	private ListView lv_list = null;
	//消息id 
	int sid = 0 ;
	List<GroupSendMessageBean> status = null ;
	GroupSendStatusAdapter adapter = null ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_message_list_see_status_main);
		bindViews();
		initData();
	}
	public void bindViews(){
		ckTextView = findViewById(Id.bt_back);
		ckTextView.setOnClickListener(new StatusBackClickListener(this));
		lv_list = (ListView) findViewById(Id.message_list_see_send_status_id);
	}
	public void initData(){
		Intent intent = getIntent();
		// A missing MESSAGERID gives -1, which triggers onBackPressed; the method still goes on to
		// query statuses for -1 and set the adapter.
		sid = intent.getIntExtra("MESSAGERID", -1);
		if(sid == -1){
			onBackPressed();
		}
		// The status list is handed to the adapter exactly as the DAO returns it.
		status = new GroupSendMessageDao(this).getMessageStatus(sid);

		adapter = new GroupSendStatusAdapter(this, status);
		lv_list.setAdapter(adapter);
		setCallback(new GroupSendRefreshHelper(this));
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

}
