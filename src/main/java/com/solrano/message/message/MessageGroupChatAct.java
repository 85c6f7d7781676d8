/*
 * Shows the recipients of one group send in a grid, with a heading that counts them, and lets the
 * user clear that group chat. onCreate sets the layout, bindViews looks up the views, and initData
 * reads GroupChatID and CurrentUserIDKey from the intent, loads the recipients from GroupSendDao
 * and wires the back, delete and item listeners. confirmClearChat opens a dialog whose answer
 * ClearChatHelper handles, broadcastClearFinished announces a finished clear, and
 * sendHandlerMessage posts codes such as MSG_REFRESH and MSG_CLEAR to MessageGroupChatHandler.
 */
package com.solrano.message.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solrano.message.adapter.GroupSendPeopleAdapter;
import com.solrano.message.lexunframemessageback.bean.GroupSendBean;
import com.solrano.message.lexunframemessageback.dao.GroupSendDao;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.List;

public class MessageGroupChatAct extends MessageBaseActivity {
	// 群发人数文本
	private TextView appendTextView = null;
	private View ckTextView = null;
	//删除按钮
	View btn_delete_message = null ;
	private GridView mGridViewMyGroup = null;
	/**
	 * Group chat id and sender id from the intent; both stay 0 when the intent lacks them.
	 */
	int chat_id = 0 ;
	int sendId = 0 ;
	private List<GroupSendBean> people = null ;
	GroupSendPeopleAdapter adapter = null ;
	public final int MSG_REFRESH = 1 ;
	public final int MSG_CLEAR = 2 ;
	Handler handler = new MessageGroupChatHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_message_send_groups_list_people_mine);
		bindViews();
		initData();
	}
	public void bindViews(){
		appendTextView = (TextView) findViewById(Id.message_group_chat_num);
		ckTextView = findViewById(Id.bt_back);
		btn_delete_message = findViewById(Id.message_btn_delete_messages_id);
		mGridViewMyGroup = (GridView) findViewById(Id.message_gridview_send_groups_peoples_id);
	}

	/**
	 * Posts a message that carries only the code as its what value.
	 */
	public void sendHandlerMessage(int id){
		Message msg = handler.obtainMessage(id);
		handler.sendMessage(msg);
	}
	public void initData(){
		Intent intent = getIntent();
		if(intent!=null){
			chat_id = intent.getIntExtra("GroupChatID", 0);
			sendId = intent.getIntExtra("CurrentUserIDKey", 0);
			
		}
		// context comes from the base activity, and the list goes to the adapter exactly as the
		// DAO returns it.
		people = (new GroupSendDao(context)).getGroupSends(chat_id);
		if (ckTextView != null)
			ckTextView.setOnClickListener(new GroupChatBackListener(this));
		if(btn_delete_message!=null){
			btn_delete_message.setOnClickListener(new DeleteMessagesClickListener(this));
		}
		adapter = new GroupSendPeopleAdapter(this, people);
		
		mGridViewMyGroup.setAdapter(adapter);

		// A null recipient list shows a count of 0.
		int count = 0;
		if (people != null) {
			// 返回集合的长度
			count = people.size();
		}

		// 显示群发人数
		appendTextView.setText(String.format(getString(Strings.message_group_send_num_str), Integer.valueOf(count)));
		
		mGridViewMyGroup.setOnItemClickListener(new GroupChatItemClickListener(this));
	}
	
	 public void confirmClearChat(){
		MessageUtils.showDialog(context,new ClearChatHelper(this) , null, context.getString(Strings.message_delete_yes_label), context.getString(Strings.message_delete_no_label), context.getString(Strings.message_clear_message_group_chat_tips_label),null );
	}
	 
	/**
	 * Broadcasts the clear-finished action with the chat id and user id, so receivers of that
	 * action can tell which chat was cleared.
	 */
	public void broadcastClearFinished(){
		Intent intent = new Intent();
	    intent.setAction("com.solrano.cleargroupchat.finish.action");
		intent.putExtra("GroupChatID", chat_id);
		intent.putExtra("CurrentUserIDKey", sendId);
		sendBroadcast(intent);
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
