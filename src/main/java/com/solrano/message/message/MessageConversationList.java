/*
 * Shows the logged-in user's message sessions as a searchable list with a search header and a
 * footer widget, and lets the user check sessions to delete, block or stop receiving them.
 * onCreate fills session from MessageDao2, then bindHeadViews runs initViews, which builds the
 * adapter over that same list. Later reloads, searches and deletions go through async tasks,
 * handler messages and the adapter, and all of them share session and the isCheck flags on its
 * beans. The int mode selects the screen state, and showing and login_userid, set in onResume and
 * onPause, gate reloadConversations. Receivers, the service listener and the static mInstance are
 * set up in onCreate or onResume and released in onPause or onDestroy.
 */
package com.solrano.message.message;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solrano.common.user.UserInfo;
import com.solrano.login.utils.LoginHelper;
import com.solrano.message.adapter.MessageConversationListAdapter;
import com.solrano.message.adapter.MessageConversationListAdapter.Mode;
import com.solrano.message.entity.MessaageConversationBean;
import com.solrano.message.inter.MainTabActivity;
import com.solrano.message.lexunframemessageback.bean.BlackUserBean;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.bean.SessionBean;
import com.solrano.message.lexunframemessageback.dao.BlackUserDao;
import com.solrano.message.lexunframemessageback.dao.MessageDao2;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.view.LoadingHelper;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles its own clicks through onClick, which dispatches on the clicked view's id.
 */
public class MessageConversationList extends MessageBaseActivity implements
		OnClickListener {

	private EditText mEditSearch = null;
	//搜索输入清空按钮
	View clear_layout = null ;
	//消息会话列表
	ListView lv_message = null;
	//取消按钮
	View btn_canncle_layout =null ;
	private View head_view = null ;
	//底部按钮布局
	
	private View btn_layout = null ;
	private View btn_add_layout = null ;
	private View sp_title_layout = null ;
	private View btn_clear_layout = null ;
	private View btn_close_layout = null ;
	CheckBox ch_click_all = null ;
	
	private View btn_ignoredel_layout = null ;
	
	View no_wlan_layout = null ;
	//未接收消息widget
	View llayout = null ;
	/**
	 * True while llayout is attached as the list footer; resumeNormalMode, blockSelected and
	 * onClick check it before re-adding the footer so those paths don't attach it twice.
	 */
	boolean llayout_add = false ;
	boolean head_view_add = false ;
	
	
	/**
	 * Current user's id; the 10000 default is replaced by the login id in onCreate and by
	 * UserInfo.userId in onResume when logged in, and it is used as the owner id for session
	 * lookups, blacklist entries and new messages.
	 */
	int chat_userid = 10000 ;
	
	//会话列表适配器
	MessageConversationListAdapter adapter = null ;
	View mMiddleEdit = null ;
	
	/**
	 * Screen state read by updateBottomControl: 0 is the normal list, 1 is selection with the
	 * bottom buttons, 2 keeps the header and syncs select-all; a back press in mode 0 closes the
	 * page.
	 */
	int mode = 0 ;
	private MessageConnectionListener connectionListener = new MessageConnectionListener(
			this);
	
	Context mContext = null ;
	private LayoutInflater inflater = null ;
	
	
	//会话列表数据源
	List<MessaageConversationBean> session = null ;
	
		
	
	//页面显示状态
	public boolean showing = true ;
	
	//全选状态
	public boolean all_check = false ;
	public boolean show_btn = false ;
	
	/**
	 * Last text passed to searchConversations; onResume resets it to null, so the first search
	 * after returning always runs.
	 */
	private String input_text = null ;
	
	/**
	 * Starts a SearchConversationsTask only for non-null text that differs from the previous
	 * search, so if the watcher reports "ab" twice in a row, only one task starts.
	 */
	public void searchConversations(String text){
		if(text!=null && (input_text==null || !input_text.equals(text))){
			input_text = text ;
			SearchConversationsTask search = new SearchConversationsTask(this);
			search.execute(new String[]{input_text});
		}
		
	}
	
	/**
	 * Reloads only while the page is visible and onResume has set a user id; when nobody is logged
	 * in, login_userid stays -1 and nothing is loaded.
	 */
	public void reloadConversations(){
		if(showing && login_userid!=-1){
			
			ReloadConversationsTask reloadConversations = new ReloadConversationsTask(this);
			reloadConversations.execute(new String[]{""});
		}
	}
	/**
	 * Static handle to this page, set at the end of onCreate and cleared in onDestroy.
	 */
	public static MessageConversationList mInstance = null;
	
	/**
	 * Back-key path: in a non-normal mode it reattaches the footer if needed, shows the search
	 * header, switches the adapter to Normal and refreshes the bars; in mode 0 it finishes the
	 * activity. Exceptions are printed and swallowed, so a failure before mode = 0 leaves the mode
	 * unchanged.
	 */
	final void resumeNormalMode(){
		try{
			if(mode!=0){
				if(!llayout_add){
					lv_message.addFooterView(llayout);
					llayout_add = true ;
				}
				
				mMiddleEdit.setVisibility(View.VISIBLE);	
				mode = 0 ;
				adapter.setMode(Mode.Normal);
				adapter.notifyDataSetChanged();
				updateBottomControl();
			}else{
				finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Hides the keyboard for whichever view has focus; with no window or no focused view it does
	 * nothing.
	 */
	final void hideSoftInput(){
		InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(getWindow()!=null){
			if(getWindow().getCurrentFocus()!=null)
				inputmanger.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	/**
	 * Any exception is only printed, so onDestroy carries on with the rest of its teardown.
	 */
	private void stopMessagePoling() {
		try {
			ServiceController2.getInstance(getApplicationContext()).stopPolling();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Looks up and wires the page's views; it needs inflater and session already set, which is why
	 * onCreate assigns them before calling bindHeadViews. The search header and the footer are
	 * inflated separately and attached to the list before setAdapter.
	 */
	public void initViews(){
		no_wlan_layout = findViewById(Id.friend_no_wlan_layout) ;
		if(no_wlan_layout !=null){
			no_wlan_layout.setOnClickListener(new NoWlanClickListener(this));
		}
		
		// The offline banner is shown only when no network is available at the moment the views
		// are built.
		if(MessageUtils.isNetworkAvailable(mContext)){
			no_wlan_layout.setVisibility(View.GONE);
		}else{
			no_wlan_layout.setVisibility(View.VISIBLE);
		}
		
		mMiddleEdit = inflater.inflate(Layout.solrano_pmsg_message_list_middle, null);
		//set search view onclick
		mEditSearch = (EditText)mMiddleEdit.findViewById(Id.message_search_edit_id);
		
		if(mEditSearch!=null){
			mEditSearch.setOnClickListener(MessageConversationList.this);
			mEditSearch.addTextChangedListener(new SearchTextWatcher(this));
		}
				
		lv_message = (ListView)findViewById(Id.message_listView_id);
		
		//初始化未接收消息widget
		llayout = inflater.inflate(Layout.solrano_pmsg_message_unreceive_message_item , null);
		// The footer is attached a few lines below, so the flag starts out true.
		llayout_add = true ;
		llayout.findViewById(Id.message_add_unreceiver_view_id).setOnClickListener(new AddUnreceiverClickListener(this));
		llayout.findViewById(Id.groups_btn_aks_join_group_id).setOnClickListener(new JoinGroupClickListener(this));
		lv_message.addFooterView(llayout);
		
		lv_message.addHeaderView(mMiddleEdit);
		head_view_add = true ;
		
		// The adapter wraps the same session list this activity edits, so isCheck changes appear
		// after notifyDataSetChanged; onDestroy clears the adapter's back-reference.
		adapter =new MessageConversationListAdapter(MessageConversationList.this,session);
		adapter.conversationList = MessageConversationList.this ;
		
		lv_message.setAdapter(adapter);
		//listview 点击事件监听
		lv_message.setOnItemClickListener(new ConversationItemClickListener(this));
		//长按事件监听
		lv_message.setOnItemLongClickListener(new ConversationItemLongClickListener(this));
		
		clear_layout = mMiddleEdit.findViewById(Id.message_clear_input_id);
		clear_layout.setVisibility(View.GONE);
		clear_layout.setOnClickListener(this);
		
		
		head_view = findViewById(Id.message_head_view_id);
		
		sp_title_layout = findViewById(Id.message_edit_head_view_id);
		btn_layout = findViewById(Id.message_list_bottom_id);
		btn_add_layout = findViewById(Id.solrano_pmsg_head_write_msg_btn_id);
		btn_add_layout.setOnClickListener(this);
		btn_canncle_layout = findViewById(Id.message_canncle_id);
		btn_canncle_layout.setOnClickListener(this);
		ch_click_all = (CheckBox)findViewById(Id.message_select_all_id);
		ch_click_all.setOnClickListener(this);
		btn_clear_layout = findViewById(Id.message_delete_all_id);
		btn_clear_layout.setOnClickListener(this);
		btn_close_layout = mMiddleEdit.findViewById(Id.message_btn_canncle_id);
		btn_close_layout.setOnClickListener(this);
	
	}
	
	
	/**
	 * Login fields start with logged-out values and onResume refreshes them from LoginHelper; a
	 * login_userid of -1 blocks reloadConversations.
	 */
	private int login_userid = -1 ;
	private String login_token = "";
	private String login_img = "";
	/**
	 * Built from login_userid during field initialisation, so it starts as the text "-1".
	 */
	private String login_nick = ""+login_userid;
	/**
	 * 通知父级 MainTabActivity
	 */
	public void notifyParentTab() {
		// Refreshes the parent only when this activity is hosted inside a MainTabActivity;
		// otherwise nothing happens.
		Activity parent = getParent();
		if(parent!=null && parent instanceof MainTabActivity){
			((MainTabActivity)parent).refresh();
		}
	}
	

	/* 取消全选 */
	public void unselectAll(int value){
		// Clears isCheck on every session only when value is 0; any other value does nothing.
		if(value == 0 && session!=null){
			for(MessaageConversationBean bean:session){
				bean.isCheck = false;
				if(adapter!=null)
					adapter.notifyDataSetChanged();
			}
		}
	}
	/* 全选 */
	public void selectAll(int value){
		// Sets isCheck on every session when value is 0, then refreshes the adapter once.
		if(value == 0 && session!=null){
			for(MessaageConversationBean bean:session){
				bean.isCheck = true;
			}
			if(adapter!=null)
				adapter.notifyDataSetChanged();
		}
	}
	
	
	public void  onMessageStatusChanged(MessageBean bean){
		// Acts only on messages with sendstate 10 that are addressed to the current user. It loads
		// the stored session for that user and the message's objuserid, then posts
		// ShowSessionRunnable through runOnUiThread, so the view update runs on the main thread
		// whichever thread calls this method.
		if(bean!=null && bean.sendstate == 10){
			if(chat_userid == bean.receiverid){
				SessionBean cache_session = (new MessageDao2(mContext)).getSession(chat_userid, bean.objuserid);
				if(cache_session!=null){
					this.runOnUiThread(new ShowSessionRunnable(MessageConversationList.this, cache_session));
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops reloads while the page is hidden and detaches the service listener, which onResume
		// adds back, so there is one registration per visible period.
		showing = false ;
		ServiceController2.getInstance(getApplicationContext()).removeListener(connectionListener);
	}
	
	@Override
	public void onBackPressed() {
		//返回键：选择模式时恢复普通模式，否则关闭页面
		resumeNormalMode();
	}
	
	//销毁广播接受者
			@Override
			protected void onDestroy() {
				// Polling is stopped first; each receiver field is created with the activity and
				// registered in onCreate, so each unregister here matches one registration. The
				// adapter back-reference and the static instance are cleared, so neither still
				// points at the destroyed page.
				stopMessagePoling();
				
				super.onDestroy();
				if(receiver!=null)
					unregisterReceiver(receiver);
				if(network_recevier!=null)
					unregisterReceiver(network_recevier);
				if(connect_receiver!=null)
					unregisterReceiver(connect_receiver);
				adapter.conversationList = null ;
				mInstance = null ;
				loadingView.stop();
				unregisterSessionChangeReceiver();
				if(timer!=null){
					timer.cancel() ;
					timer = null ;
				}
			}	

	@Override
	protected void onResume() {
		super.onResume();
		// Marks the page visible before reloadConversations checks showing; the search text and
		// adapter filter are reset so the full list comes back.
		showing = true ;
		input_text = null ;
		clearSearchText() ;
		adapter.setFilterText(input_text);
		LoginHelper helper = new LoginHelper(this);
		// Login data is re-read on every resume so that changes since the last visit are picked
		// up; chat_userid comes from UserInfo.userId rather than from the helper.
		if(helper.isLoggedIn()){
			
			login_token = helper.getLxToken();
			login_img = helper.getUserFace();
			login_nick = helper.getNickname();
			login_userid = helper.getUserId();
			chat_userid = UserInfo.userId;
		}
		// The loading view starts before the reload task; the listener added below is removed
		// again in onPause.
		loadingView.start();
		setTitleText(UserInfo.nick);
		reloadConversations();
		ServiceController2.getInstance(getApplicationContext()).addListener(connectionListener);
		
	}
	

	
	public void clearSearchText(){
		if(this.mEditSearch!=null){
			mEditSearch.setText("");
		}
	}
	//弹出输入键盘
	public void showKeyboard() {
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
				.showSoftInput(this.mEditSearch, 0);
	}
	
	/**
	 * 返回选择会话的个数
	 * */
	public int countChecked(){
		// Counts beans whose isCheck is set; a null or empty list gives 0.
		int count = 0;
		if(session!=null&&session.size() != 0 ){
			for(MessaageConversationBean convb :session){
				if(convb.isCheck){
					count++ ;
				}
			}
		}
		return count ;
	}
	
	public void confirmDelete(){
		// Picks the dialog by how many sessions are checked: none sends MSG_FOUR to the handler
		// instead of asking, one uses label_1, all of them uses label_3, and any other count uses
		// label_2 formatted with the title text. For example, with 5 sessions, 1 checked gives
		// label_1, 5 gives label_3 and 3 gives label_2; with a single session the one-checked case
		// is tested first.
		int value = countChecked() ;
		if(value == 0){
			Message msg = handler.obtainMessage(MSG_FOUR);
			handler.sendMessage(msg);
		}else{
			DeleteDialogListener listener = new DeleteDialogListener(this);
			if(value == 1){
				MessageUtils.showDialog(mContext,listener , null, mContext.getString(Strings.message_delete_yes_label), mContext.getString(Strings.message_delete_no_label), mContext.getString(Strings.message_delete_label_1),null );
			}else if(value!=0 && session!=null && value == session.size()){
				MessageUtils.showDialog(mContext,listener , null, mContext.getString(Strings.message_delete_yes_label), mContext.getString(Strings.message_delete_no_label), mContext.getString(Strings.message_delete_label_3),null);
			}else{
				MessageUtils.showDialog(mContext,listener , null, mContext.getString(Strings.message_delete_yes_label), mContext.getString(Strings.message_delete_no_label),String.format(mContext.getString(Strings.message_delete_label_2),getTitleText()) ,null );
			}
		}
	}
	
	public void confirmUnreceived(){
		// Same selection rule as confirmDelete with the unreceive labels; the partial case formats
		// label_2 with the checked count, so 2 of 6 checked passes 2.
		int value = countChecked() ;
		if(value == 0){
			Message msg = handler.obtainMessage(MSG_FOUR);
			handler.sendMessage(msg);
		}else{
			UnreceiveDialogListener listener = new UnreceiveDialogListener(this);
			if(value == 1){
				MessageUtils.showDialog(mContext,listener , null, mContext.getString(Strings.message_unreceive_yes_label), mContext.getString(Strings.message_delete_no_label), mContext.getString(Strings.message_unreceive_label_1),null );
			}else if(value!=0 && session!=null && value == session.size()){
				MessageUtils.showDialog(mContext,listener , null, mContext.getString(Strings.message_delete_yes_label), mContext.getString(Strings.message_delete_no_label), mContext.getString(Strings.message_unreceive_label_3),null);
			}else{
				MessageUtils.showDialog(mContext,listener , null, mContext.getString(Strings.message_delete_yes_label), mContext.getString(Strings.message_delete_no_label),String.format(mContext.getString(Strings.message_unreceive_label_2),Integer.valueOf(value)) ,null );
			}
		}
	}
	
	public void blockSelected(){
		// Does nothing for a null or empty list.
		if(session == null || session.size() ==0 ){
			return ;
		}
		BlackUserDao dao = new BlackUserDao(mContext);
		// Each checked session becomes a blacklist entry owned by chat_userid, copying the peer's
		// id, nick and face from the session bean.
		for(MessaageConversationBean bean :session){
			if(bean.isCheck){
				BlackUserBean b_bean = new BlackUserBean();
				b_bean.userid = chat_userid;
				b_bean.blacknick = bean.mSessionBean.objusernick;
				b_bean.userface = bean.mSessionBean.userface;
				b_bean.blackuserid = bean.mSessionBean.objuserid;
				dao.add(b_bean);
			}
		}
		
		// After storing, MSG_FIVE goes to the handler and the list is reloaded. If the page was in
		// a selection mode, it returns to normal mode the same way resumeNormalMode does, but
		// without closing the page.
		Message msg = handler.obtainMessage(MSG_FIVE);
		handler.sendMessage(msg);
		reloadConversations();
		if(mode!=0){
			if(!llayout_add){
				lv_message.addFooterView(llayout);
				llayout_add = true ;
			}
			mMiddleEdit.setVisibility(View.VISIBLE);
			adapter.setMode(Mode.Normal);
			adapter.notifyDataSetChanged();
			mode = 0 ;
			updateBottomControl();
		}
		
	}
	
	//从数据删除选择的会话列表
	public void deleteSelected(){
		// Deletes each checked session by owner id, peer id and group flag; with a null list
		// nothing is deleted and no message is sent. Afterwards MSG_ONE goes to the handler, the
		// list is reloaded and select-all is cleared.
		MessageDao2 dao = new MessageDao2(mContext);
		if(session!=null){
			for(MessaageConversationBean bean :session){
				if(bean.isCheck){
					dao.deleteSession(bean.mSessionBean.userid, bean.mSessionBean.objuserid,bean.mSessionBean.isgroup);
				}
			}
			Message msg = handler.obtainMessage(MSG_ONE);
			handler.sendMessage(msg);
			reloadConversations();
			all_check = false ;
			ch_click_all.setChecked(all_check);
		}
		
	}
	
		/**
		 * Message codes posted to ConversationHandler by the methods above; the handler decides
		 * what each code does.
		 */
		public final int MSG_ONE = 1 ;
		public final int MSG_TWO = 2 ;
		public final int MSG_THREE = 3 ;
		public final int MSG_FOUR = 4 ;
		public final int MSG_FIVE = 5 ;
		public final int MSG_SIX = 6 ;
		public final int MSG_SEVEN = 7 ;
		public final int MSG_EIGHT = 8 ;

	private LoadingHelper loadingView = null;
	
	ConversationHandler handler = new ConversationHandler(this);
	
	private int lastIndex = -1 ;
	
	List<MessageBean> messageList = new ArrayList<MessageBean>();
	
	long lastTime = 0L ;
	
	/**
	 * Cancelled and set to null in onDestroy.
	 */
	Timer timer = new Timer();
	
	TimerTask timerTask = new ConversationTimerTask(this);
	
	/**
	 * network_recevier and connect_receiver both listen for CONNECTIVITY_ACTION; both are
	 * registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver network_recevier = new NetworkReceiver(this);
	
	int counter = 0 ;
	
	private ConnectReceiver connect_receiver = new ConnectReceiver(this);
	
	private PopupWindow popupWindow = null ;
	
	/**
	 * Registered for the session-change action through registerSessionChangeReceiver in onCreate
	 * and unregistered in onDestroy.
	 */
	private SessionChangeReceiver sessionChangeReceiver = new SessionChangeReceiver(this);
			
	/**
	 * Syncs select-all with the checks: it turns on only when the list is non-empty and every
	 * session is checked. For example, 4 of 4 checked turns it on, while 3 of 4 or an empty list
	 * turns it off.
	 */
	public void reloadCheckedState() {
		int count = countChecked();
		if (session != null && count != 0
				&& count == session.size()) {
			ch_click_all.setChecked(true);
			all_check = true;
		} else {
			ch_click_all.setChecked(false);
			all_check = false;
		}
	}
	/**
	 * Applies mode to the header, the selection title bar and the bottom buttons. Mode 1 swaps the
	 * header for the selection bar, mode 2 keeps the header and copies all_check to the checkbox,
	 * and any other value gives the normal layout.
	 */
	public void updateBottomControl() {
		if (mode == 1) {
			head_view.setVisibility(View.GONE);
			sp_title_layout.setVisibility(View.VISIBLE);
			btn_layout.setVisibility(View.VISIBLE);
		} else if (mode == 2) {
			head_view.setVisibility(View.VISIBLE);
			sp_title_layout.setVisibility(View.GONE);
			btn_layout.setVisibility(View.GONE);
			ch_click_all.setChecked(all_check);
		} else {
			head_view.setVisibility(View.VISIBLE);
			sp_title_layout.setVisibility(View.GONE);
			btn_layout.setVisibility(View.GONE);
		}
	}
		
		/**
		 * Read from MessageUtils.getSessionId in onCreate and used to filter the sessions that
		 * have the fixed objuserid value.
		 */
		int sessionId = 0 ;
		
	/**
	 * requestWindowFeature has to run before any content is set, which is why it comes ahead of
	 * super.onCreate and setContentView. If the layout cannot be set, finish is called, but
	 * onCreate still runs to the end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//去掉标题栏
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		try {
			setContentView(Layout.solrano_pmsg_message_list_main);
		} catch (Exception e) {
			finish();
			e.printStackTrace();
		}

		mContext = this;
		
		ServiceController2.getInstance(getApplicationContext()).setPageState(1);
		
		loadingView = new LoadingHelper();
		loadingView.init(this);
		
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// session must exist before bindHeadViews, because initViews hands it to the adapter.
		session = new ArrayList<MessaageConversationBean>();
		
		
		sessionId = MessageUtils.getSessionId(this);
		
		LoginHelper helper = new LoginHelper(this) ;
		if(helper.isLoggedIn()){
			int userid = helper.getUserId();
			chat_userid = userid;
			
			List<SessionBean> session_original = new MessageDao2(mContext).getSessions(userid);
			if(session_original!=null && session_original.size() != 0){
				SessionBean bean = null ;
				session.clear();
				for(int i = 0,length = session_original.size();i<length;i++){
					bean = session_original.get(i);
					// Sessions with this fixed objuserid are kept only when their sid equals
					// sessionId; sessions for every other peer pass unchanged, in stored order.
					if(bean.objuserid == 1234567890 && bean.sid != sessionId ){
						//跳过 sid 不匹配的系统账号会话
					}else{
						MessaageConversationBean convertSession = new MessaageConversationBean();
						convertSession.init(bean, false);
						session.add(convertSession);
					}
					
				}
			}
		}
		
		
		// Order matters: bindHeadViews builds the views and adapter, bindBackClick sets the header
		// callbacks, and then onHeadReady sets the right icon.
		bindHeadViews();
		bindBackClick() ;
		
		onHeadReady();
		
		
		// create our IntentFilter, which pertains to a new user created
		IntentFilter filter = new IntentFilter();
		// The new-user action is handled by NewUserAddedBroadCast, which is unregistered in
		// onDestroy.
		filter.addAction("com.android.solrano.pmsg.newUserAdded");
		// set the new receiver with its filter to the receiving the broadcasting
		registerReceiver(this.receiver, filter);
		

		IntentFilter connect_filter = new IntentFilter();
		connect_filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(this.connect_receiver, connect_filter);
		
		IntentFilter wifi_filter = new IntentFilter();
		wifi_filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(this.network_recevier, wifi_filter);
		
		// Published only after the views and receivers are ready.
		mInstance = MessageConversationList.this ;
		
		registerSessionChangeReceiver();
		

	}
	
	public void registerSessionChangeReceiver(){
		if(sessionChangeReceiver!=null){
			IntentFilter filter = new IntentFilter() ;
			filter.addAction("com.solrano.message.session.change.action");
			registerReceiver(sessionChangeReceiver,filter);
		}
		
	}
	public void unregisterSessionChangeReceiver(){
		if(sessionChangeReceiver!=null){
			unregisterReceiver(sessionChangeReceiver) ;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
     * 新用户添加广播接收者。
     */
    private NewUserAddedBroadCast receiver = new NewUserAddedBroadCast(this);
	
	@Override
	public void onClick(View v) {
		// A null view is ignored.
		if(v == null){
			return ;
		}
		int id = v.getId() ;
		// Cancel in the search header drops focus, clears the text, hides the keyboard and hides
		// the button itself.
		if(id == Id.message_btn_canncle_id){
			mEditSearch.setFocusable(false);
			this.clearSearchText();
			hideSoftInput();
			btn_close_layout.setVisibility(View.GONE);
		}else if(id == Id.message_search_edit_id){
			mEditSearch.setFocusableInTouchMode(true);
			mEditSearch.setFocusable(true);
			showKeyboard();
			btn_close_layout.setVisibility(View.VISIBLE);
				
		}else if(id == Id.message_clear_input_id){
			mEditSearch.setFocusable(false);
			this.clearSearchText();
			reloadConversations();
		}else if(id == Id.message_canncle_id){
			if(mode == 1){
				hideSoftInput();
				if(!llayout_add){
					lv_message.addFooterView(llayout);
					llayout_add = true ;
				}
				mMiddleEdit.setVisibility(View.VISIBLE);
				adapter.setMode(Mode.Normal);
				adapter.notifyDataSetChanged();
				mode = 0 ;
				updateBottomControl();
			}
		}else if(id == Id.message_delete_all_id){
			confirmDelete();
		}else if(id == Id.message_select_all_id){
			if(all_check){
				ch_click_all.setChecked(false);
				unselectAll(0);
				all_check = false ;
			}else{
				ch_click_all.setChecked(true);
				selectAll(0);
				all_check = true ;
			}
		}else if(id == Id.solrano_pmsg_head_write_msg_btn_id){
			hideSoftInput();
			
			//表示写消息
			Intent intent = new Intent(MessageConversationList.this , MessageDetailActivity.class);
			intent.putExtra("new_message", true);
			intent.putExtra("user_id", chat_userid);
			intent.putExtra("userFace", UserInfo.userFace);
			intent.putExtra("SendName", UserInfo.nick);
	    	intent.putExtra("SendLxt", UserInfo.lxt);
			startActivity(intent);
		}
		
		else if(id == Id.message_unreceive_id){
			confirmUnreceived();
		}
	}
	
	@Override
	protected void bindHeadViews(){
		// Base header binding runs first, then this page's own views are bound.
		super.bindHeadViews();
		this.initViews();
	}
	@Override
	protected void bindBackClick(){
		super.bindBackClick();
		this.setCallback(new HeadCallback(this)) ;
		this.setRightClickListener(new RightClickListener(this));
	}
	@Override
	protected void onHeadReady(){
		super.onHeadReady();
		this.setRightIcon(Drawable2.solrano_pmsg_head_to_friend_list);
	}

}
