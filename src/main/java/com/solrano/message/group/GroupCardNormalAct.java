/*
 * Shows one group's profile page and lets the user join it, chat in it, leave it or change its
 * settings. onCreate inflates the layout and binds views, then initData reads the group id and
 * action type from the launching Intent. It loads the group and its members from the local stores
 * and fills the helper's header and the member grid from one shared adapter. The action type picks
 * the visible buttons: members get chat, member list and message-tip controls, applicants get the
 * join button. onClick routes taps to navigation, confirm dialogs or the join rules in
 * onJoinClick, and every onResume starts LoadGroupTask.
 */
package com.solrano.message.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.group.adapter.GroupMemberAdapter;
import com.solrano.message.group.card.GroupCardHelper;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.message.navigation.GroupNavigator;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 类说明:指定Groupid下的群资料页面
 * 
 * 提供加入群或进入群聊功能
 * 
 */
public class GroupCardNormalAct extends MessageBaseActivity implements
		View.OnClickListener {

	// 返回按钮
	private View backButton = null;
	// 成员grid
	GridView memberGrid = null;
	// 接受消息时提示按钮
	private View messageTipsButton = null;
	// 接受消息时提示文字内容
	private TextView messageTipsText = null;
	// 清空记录按钮
	View clearRecordButton = null;
	// 标题
	private TextView titleText = null;
	// 成员：查看所有按钮
	private View seeAllMembersButton = null;
	// 操作区分隔线
	private View divider = null;
	// 加入群按钮
	View joinGroupButton = null;
	// 退出当前群
	View quitGroupButton = null;
	// 成员操作区
	private View operableMembersView = null;
	// 进入群聊按钮
	View gotoChatButton = null;
	/** 数据加载进度条layout **/
	private View loadingLayout = null;
	/** 主要内容区 **/
	View mainView = null;
	/** 空数据显示View **/
	View emptyView = null;
	/** 一般成员的显示 **/
	public final int STATE_MEMBER = 1;
	/** 申请加入 **/
	public final int STATE_APPLY = 2;
	/**
	 * Values 3 and 4 reach the default branch of updateButtonsVisibility, so every button keeps
	 * the visibility the layout gave it.
	 */
	public final int STATE_THIRD = 3;
	public final int STATE_FOURTH = 4;

	// 当前群id
	int groupId = 0;
	// 当前群基本信息
	GroupBean groupBean = null;
	// 当前群用户
	List<GroupUserBean> groupUsers = null;
	// 用户辅助类
	GroupCardHelper cardHelper = null;
	// 用户Adapter
	GroupMemberAdapter memberAdapter = null;
	// 操作类型：1普通成员  2申请者
	int actionType = STATE_MEMBER;

	// 监听handler
	Handler handler = new GroupCardHandler(this);

	boolean firstLoad = true;
	boolean isLoading = false;

	public void findViews() {
		backButton = findViewById(Id.groups_head_btn_back_id);
		memberGrid = (GridView) findViewById(Id.groups_groups_people_shown_id);
		messageTipsButton = findViewById(Id.groups_btn_message_tips_id);
		messageTipsText = (TextView) findViewById(Id.grups_meaages_tips_chosed_text_id);
		clearRecordButton = findViewById(Id.groups_btn_clean_message_record_id);
		titleText = (TextView) findViewById(Id.mine_set_title_text);
		seeAllMembersButton = findViewById(Id.groups_see_all_groups_people_id);
		divider = findViewById(Id.line_id);
		joinGroupButton = findViewById(Id.groups_btn_aks_join_group_id);
		quitGroupButton = findViewById(Id.group_btn_quit_group_id);
		operableMembersView = findViewById(Id.groups_operable_groups_people_id);
		gotoChatButton = findViewById(Id.groups_goto_group_chat_id);
		loadingLayout = findViewById(Id.friend_list_get_friend_progressBar_layout);
		mainView = findViewById(Id.group_card_main_id);
		emptyView = findViewById(Id.message_empty_view_id);
	}
	
	/**
	 * A null or empty string leaves Message.obj null, so the handler gets only the what code.
	 */
	public void sendHandlerMessage(int msgType, String obj){
    	Message mesg = handler.obtainMessage(msgType);
    	if(obj != null && !TextUtils.isEmpty(obj)){
    		mesg.obj = obj;
    	}
    	handler.sendMessage(mesg);
    }
	
	/**
	 * 根据类型初始化操作列表
	 */
	public void updateButtonsVisibility(){		
		
		// STATE_APPLY does not touch gotoChatButton, so in that state the chat button keeps the
		// layout's visibility.
		switch(actionType){
		case STATE_MEMBER:
			/**所有按钮均显示**/
			operableMembersView.setVisibility(View.VISIBLE);
			joinGroupButton.setVisibility(View.GONE);
			divider.setVisibility(View.VISIBLE);
			gotoChatButton.setVisibility(View.VISIBLE);
			seeAllMembersButton.setVisibility(View.VISIBLE);
			break;
		case STATE_APPLY:
			/**操作按钮均不显示,除加入按钮外**/
			operableMembersView.setVisibility(View.GONE);
			seeAllMembersButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			joinGroupButton.setVisibility(View.VISIBLE);			
			break;
		default: break;
		}
	}
	
	/**
	 * 设置消息提示信息
	 * @param users
	 */
	public void showRecSetting(List<GroupUserBean> users){
		/**只有在成员状态下，才会显示接受消息提示**/
		if(STATE_MEMBER == actionType){	
			// The first member whose userid equals the logged-in user's id is used; if the user is
			// not in the list, the tip text is not changed.
			GroupUserBean bean = null;
			if(users != null){
				Iterator<GroupUserBean> iter = users.iterator();
				while(iter.hasNext()){
					GroupUserBean oneBean = iter.next();
					if(oneBean.userid == UserInfo.userId){
						bean  = oneBean;
						break;
					}
				}
			}
			if(bean != null){
				int resId = -1;
				// rec_setting maps 0 to "accept and tip", 1 to "show count only" and 2 to
				// "shield"; any other value leaves resId at -1 and the text unchanged.
				switch (bean.rec_setting) {
				case 0:
					resId = Strings.groups_text_accept_and_tips;
					break;				
				case 1:
					resId =  Strings.groups_text_just_show_number;
					break;			
				case 2:
					resId = Strings.groups_text_shield_messages;
					break;	
				default:
					break;
				}		
					
				if(resId != -1 && messageTipsText != null){
					messageTipsText.setText(resId);
				}
			}			
		}
	}
	
	public void initData() {
		// Listeners are set before any data loads, so a tap can arrive before groupBean is set;
		// each handler that needs groupBean checks it for null.
		init_listener(backButton);
		init_listener(messageTipsButton);
		init_listener(clearRecordButton);
		init_listener(seeAllMembersButton);
		init_listener(joinGroupButton);
		init_listener(quitGroupButton);
		init_listener(gotoChatButton);
		
		Intent intent = this.getIntent();
		if(titleText != null){
			titleText.setText(Strings.groups_text_group_card_label);
		}
		if (null != intent) {
			// -1 marks a missing extra and is checked below; ActionType falls back to the ordinary
			// member view.
			groupId = intent.getIntExtra("GROUPID", -1);
			actionType = intent.getIntExtra("ActionType", STATE_MEMBER);
		}
		// A fresh list is always made, so the adapter gets a non-null list even when the id is
		// missing or the DAO returns null.
		groupUsers = new ArrayList<GroupUserBean>();
		if (groupId != -1) {
			GroupBeanStore groupSt = new GroupBeanStore(context);
			groupBean = groupSt.getGroup(groupId);
			GroupUserDao userDao = new GroupUserDao(context);
			List<GroupUserBean> users = userDao.getGroupUsers(groupId);
			if (users != null) {
				groupUsers.clear();
				groupUsers.addAll(users);
			}
		} else {
			// finish() only schedules closing, so the rest of initData still runs with groupBean
			// left null.
			finish();
		}
		// The helper must exist before the adapter is bound, because its own memberGrid receives
		// the same adapter as this page's grid.
		cardHelper = new GroupCardHelper(this, this);
		cardHelper.init();
		// The adapter's flag is true only for members and false for applicants.
		if(actionType == STATE_MEMBER){
			memberAdapter = new GroupMemberAdapter(this, groupUsers, true);
		}
		else{
			memberAdapter = new GroupMemberAdapter(this, groupUsers, false);
		}
		if (cardHelper.memberGrid != null) {
			cardHelper.memberGrid.setAdapter(memberAdapter);
		}
		cardHelper.showGroup(groupBean);
		memberGrid.setAdapter(memberAdapter);
		updateButtonsVisibility();
		showRecSetting(groupUsers);
		if(memberGrid != null){
			OnItemClickListener Click = new GroupCardMemberClickListener(this);
			memberGrid.setOnItemClickListener(Click);
		}
	}
	
	/**
	 * 判断群的加入类型，
	 * 并进行行为操作
	 * 0  直接申请加入
	 * 2  禁止加入的群
	 * 其余跳转
	 */
	public void onJoinClick(){
		if(groupBean != null){
			// The checks run in this order: no-join groups first, then the 100-member cap, then
			// direct request or navigation. For example, entertype 0 with usercount 120 only shows
			// the cap tip, and entertype 1 with usercount 50 opens the add-group page in mode 1.
			// With no groupBean nothing happens.
			if(groupBean.entertype == 2){
				InputMethodUtil.showTip(context, 0.7f, 2000L, Drawable2.messager_ico120_tip, context.getString(Strings.groups_text_request_join_failure_label));
			}
			else if(groupBean.usercount >= 100){
				/**成员数目达到上限，无法申请进入**/
				InputMethodUtil.showTip(context, 0.7f, 2000L, Drawable2.messager_ico120_tip, String.format(context.getString(Strings.groups_text_request_failure_label), 100));
			}
			else if(groupBean.entertype == 0){
				new SendRequestTask(this).execute("");
			}
			else {
				/**转向**/
				GroupNavigator.startAddGroup(context, groupId, UserInfo.userId, 1);
			}
		}
	}
	
	public void showClearRecordDialog(){
		MessageUtils.showConfirmDialog(context, new ClearRecordConfirmListener(this), null, context.getString(Strings.message_delete_yes_label), context.getString(Strings.message_delete_no_label), context.getString(Strings.message_clear_message_group_chat_tips_label), null);
	}
	
	public void showQuitDialog(){
		if(groupBean == null){
			return;
		}
		// The group's name is formatted into the confirm text, which is why a null groupBean
		// returns early.
		MessageUtils.showConfirmDialog(context, new QuitGroupConfirmListener(this), null, context.getString(Strings.message_delete_yes_label), context.getString(Strings.message_delete_no_label), String.format(context.getString(Strings.message_text_quit_group_label), groupBean.groupname), null);
	}
	
	/**
	 * 发送清空群聊记录的广播
	 */
	public void sendCleanBroadcast(){
		// The receiver gets the group id and the current user's id so it can clear that user's
		// chat records for this group.
		Intent it = new Intent();
		it.setAction("com.solrano.cleargroupchat.finish.action");
		it.putExtra("GroupChatID", groupId);
		it.putExtra("CurrentUserIDKey", UserInfo.userId);
		sendBroadcast(it);
	}
	
	public void loadGroupInfo() {
		// This runs on every onResume, including the first resume right after onCreate, so the
		// page refreshes whenever it returns to the front.
		LoadGroupTask tk = new LoadGroupTask(this);
		tk.execute(0);
	}


	public void init_listener(View v) {
		if(v != null){
			v.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v != null){
			final int id = v.getId();
			if(id== Id.groups_head_btn_back_id){/**返回**/
				finish();
			}
			else if(id == Id.groups_btn_message_tips_id){/**消息提示**/
				GroupNavigator.startMessageSet(context, groupId);
			}
			else if(id == Id.groups_btn_clean_message_record_id){/**清空聊天记录**/
				showClearRecordDialog();
			}
			else if(id == Id.groups_see_all_groups_people_id){/**查看所有成员**/
				GroupNavigator.startMemberList(context, groupId);
			}
			else if( id == Id.groups_btn_aks_join_group_id){/**申请加入**/
				onJoinClick();
			}
			else if( id == Id.group_btn_quit_group_id){/**离开当前群**/
				showQuitDialog();
			}
			else if(id == Id.groups_goto_group_chat_id){
				// Chat opens only once the group has loaded; this card then finishes, so back from
				// the chat skips it.
				if(groupBean != null){
					/**进入群聊**/
					GroupNavigator.startGroupChat(context, UserInfo.userId, UserInfo.nick, UserInfo.userFace, groupBean.groupid, groupBean.groupname, groupBean.groupicon, 1);
					finish();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while inflating or binding closes the page instead of leaving it half
		// built.
		try {
			setContentView(Layout.solrano_pmsg_groups_card_other);
			findViews();
			initData();
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}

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
		loadGroupInfo();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
