/*
 * Drives the login screen. onCreate loads saved login records from UserDao, prefills the first
 * one, wires views to onClick and listener objects, and starts a StartupTask on a new thread.
 * Logins run as LoginTask or AutoLoginTask with callbacks built around this activity.
 * onLoginResult closes the progress dialog (id 2) and clears isLogining. It then shows the error,
 * retries with the typed credentials on error 208, saves a single returned user, or stores several
 * and shows the selection dialog (id 3). saveUserAndFinish records the chosen user in LoginHelper,
 * preferences and, unless isExisting, the record store, then closes. QQ login uses the Tencent SDK
 * behind the qqLoggingIn flag.
 */
package com.solrano.login;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.login.callback.AutoLoginTask;
import com.solrano.login.callback.LoginCallback;
import com.solrano.login.callback.LoginTask;
import com.solrano.login.callback.LoginTaskMarker;
import com.solrano.login.dialog.DialogFactory;
import com.solrano.login.shareacount.ShareAccountActivity;
import com.solrano.login.ui.SelectUserDialog;
import com.solrano.login.ui.ToastHelper;
import com.solrano.login.utils.AppUtils;
import com.solrano.login.utils.LoginHelper;
import com.solrano.common.util.PrefsUtil;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.loginlib.bean.LoginRecordBean;
import com.solrano.loginlib.bean.json.LoginJsonBean;
import com.solrano.loginlib.db.UserDao;
import com.solrano.sjgsparts.R;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class LoginAct extends BaseActivity implements View.OnClickListener {

	EditText idEdit, passwordEdit;
	private Button loginButton,weiboButton,qqButton,loginSoonButton;
	private Button setButton;
	private TextView forgetView;
	private CheckBox rememberBox;
	ImageView showLogButton;
	/** 历史登录的布局 */
	LinearLayout oldUserLayout;
	View  clearPasswordView;
	/**
	 * Built in onCreate from the application context; showHistory reads every record from it, and
	 * saveUserAndFinish adds new users to it.
	 */
	UserDao recordStore;
	
	final int levelOne = 2;
	final int levelTwo = 3;
	
	/**
	 * Starts empty and is replaced with whatever findAll returns in showHistory.
	 */
	private List<LoginRecordBean> records = new ArrayList<LoginRecordBean>();	
	View clearIdView = null;
	public Context  appContext;
	/** 是否正在进行登录操作 */
	boolean isLogining=false;
	/**
	 * The whole body is wrapped in a catch that prints the exception, so a failure while handling
	 * a result does not escape to the caller.
	 */
	final void onLoginResult(Object result) {
		try{
			// Skipped when dialog 2 was never created or the activity is finishing; dismissDialog
			// throws if the dialog is not managed, hence the inner catch.
			if(waitDialog!=null&&!isFinishing()){
				try {
					dismissDialog(2);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			isLogining=false;
			if (result != null && result instanceof LoginJsonBean) {
				LoginJsonBean json = (LoginJsonBean) result;
				// Example: errortype 208 logs in again with the current field text, while
				// errortype 5 shows json.msg as a toast; both return before any user is saved.
				if(json.errortype>0||json.userlist==null){
					//错误类型 208 时用输入框的帐号密码重新登录
					if(json.errortype==208){
						loginWithInput();
					}else{
						ToastHelper.showToast(this, json.msg);
					}
					return;
				}
				// Given the check above, this line only stops on an empty list.
				if(json.userlist==null||json.userlist.size()<=0) return;
				if(json.userlist.size() == 1){
					System.out.println("一个用户 直接保存.....");
					saveUserAndFinish(json.userlist.get(0),false);
				}else if (json.userlist.size() > 1){
					// Stored before showDialog because onCreateDialog and onPrepareDialog read
					// userList for dialog 3.
					userList = json.userlist;
					showDialog(3, null);
				}
			} else {
				ToastHelper.showToast(this, R.string.login_exception);
			}	
		}catch(Exception e){e.printStackTrace();}
	}

	/**
	 * Both callbacks are created once per activity and shared by every LoginTask started from this
	 * screen.
	 */
	private LoginTaskMarker  loginListener = new LoginActCallback(this);
	private LoginCallback  loginCallback = new LoginActResultListener(this);
	/**
	 * StartupTask runs on a plain new thread, not the main thread.
	 */
	private void startBackgroundTask(){
		new Thread( new StartupTask(this) ).start();
	}
	
	//读取登录记录，显示最近一次登录信息
    private void showHistory(){
        records = this.recordStore.findAll();
        Log.e("login->loginlist","size:"+records.size());
        if(records==null||records.size()<=0){
        	showLogButton.setVisibility(View.GONE);
        	oldUserLayout.setVisibility(View.GONE);
        }else{
        	// The first record in findAll order fills the id and password fields; both clear
        	// buttons are hidden because the fields are prefilled.
        	LoginRecordBean record = records.get(0);
        	idEdit.setText(record.userid+"");
        	passwordEdit.setText(record.password);
			clearPasswordView.setVisibility(View.GONE);
			this.clearIdView.setVisibility(View.GONE);
        	showLogButton.setVisibility(View.VISIBLE);
	        LoginHistoryAdapter imgAdapter = new LoginHistoryAdapter(this,records);
	        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) historyGrid.getLayoutParams();
	        // Worked example: if dipToPixels returns 180 for 90 dp, three records give a width of
	        // 3*180-20 = 520 pixels. One column per record with no stretching keeps the grid a
	        // single row.
	        params.width = records.size() *  AppUtils.dipToPixels(this, 90.0F) - 20;
	        historyGrid.setLayoutParams(params);
	        historyGrid.setColumnWidth(AppUtils.dipToPixels(this, 70.0F));//每一列的宽度
	        historyGrid.setStretchMode(GridView.NO_STRETCH);
	        historyGrid.setNumColumns(records.size());//显示的列数
	        historyGrid.setHorizontalSpacing(20);
	        historyGrid.setAdapter(imgAdapter);		
        }
        
		// The "showset" extra, false by default, decides whether the settings button is visible.
		boolean tencent = getIntent().getBooleanExtra("showset", false);
		setButton.setVisibility(tencent ? View.VISIBLE:View.GONE);
    }
    private void bindViews(){
    	clearIdView = findViewById(R.id.enter_delete_two);
    	this.clearPasswordView =  findViewById(R.id.enter_delete_password);
		clearIdView.setOnClickListener(this);
		clearPasswordView.setOnClickListener(this);
		this.idEdit = (EditText) findViewById(R.id.enter_login_id);
		this.passwordEdit = (EditText) findViewById(R.id.enter_password);	
		this.loginButton = (Button) findViewById(R.id.bt_login);
		this.showLogButton = (ImageView) findViewById(R.id.login_btn_showlog);
		this.rememberBox = (CheckBox) findViewById(R.id.chk_remember_password);
		// Checked unless "isKeepAccount" is stored as something other than 1; the default of 1
		// leaves it checked on first run.
		this.rememberBox.setChecked(PrefsUtil.getInt(this, "isKeepAccount", 1) == 1);
		this.oldUserLayout = (LinearLayout) findViewById(R.id.sel_old_user);
		this.forgetView = (TextView) findViewById(R.id.ic_forget_ps);
		this.weiboButton=(Button) findViewById(R.id.login_weibo);
		this.qqButton=(Button) findViewById(R.id.login_qq);
		// historyGrid is assigned here, so showHistory must run after bindViews.
		this.historyGrid = (GridView) findViewById(R.id.login_gallery_login_history);
		this.loginSoonButton =(Button) findViewById(R.id.login_btn_login_soon_id);
		this.loginSoonButton.setOnClickListener(this);
		this.showLogButton.setOnClickListener(this);
		this.forgetView.setOnClickListener(this);
		this.weiboButton.setOnClickListener(this);
		this.qqButton.setOnClickListener(this);
		
		((Button) findViewById(R.id.id_userinfo)).setOnClickListener(this);
		
		setButton = (Button) findViewById(R.id.login_btn_set);
		setButton.setOnClickListener(this);
    }
    GridView historyGrid;
    
    /** 监听事件 */
	private void bindListeners(){
		this.idEdit.addTextChangedListener( new IdTextWatcher(this));
		this.passwordEdit.addTextChangedListener( new PasswordTextWatcher(this));
		this.idEdit.setOnFocusChangeListener( new UsernameFocusListener(this));
		this.passwordEdit.setOnFocusChangeListener( new PasswordFocusListener(this));
		this.loginButton.setOnClickListener( new LoginClickListener(this) );
		
	}
	/**
	 * The qqLoggingIn flag stops a second QQ login from starting. The Tencent instance is created
	 * on first use from the "QQAppKey" meta-data and reused; any valid session is logged out
	 * before a new login with scope "all".
	 */
	private void loginWithQQ(){
		try{
			if(!this.qqLoggingIn){
				String QQAppKey = AppUtils.getMetaData(this, "QQAppKey");
				if(tencent == null){
					tencent = Tencent.createInstance(QQAppKey, this.getApplicationContext());
				}
		        this.logoutQQ();
		        this.qqLoggingIn = true;
		        tencent.login(this,"all",new QQLoginListener(this));
			}
		}catch(Exception ex){ex.printStackTrace();}
	}
	

	/**
	 * Logs out only when an instance exists and its session is valid; exceptions are printed.
	 */
	final void logoutQQ(){
		try {
			if(tencent!=null&&tencent.isSessionValid()){	
				tencent.logout(this.getApplicationContext());
			}			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Trims the username but not the password; unlike login, it neither checks nor sets
	 * isLogining.
	 */
	private void loginWithInput() {
		String username = idEdit.getText().toString().trim();
		String password = passwordEdit.getText().toString();		
		LoginTask task = new LoginTask(this);
		task.setCredentials(username, password, "");
		task.setRemember( true );
		task.setCallback( this.loginCallback );
		task.startLogin();
	}

    /** 切换历史登录列表的显示 */	
    public void toggleHistory() {
		// The arrow image tracks the state: the up image while the history layout is visible, the
		// down image while it is hidden.
		Log.e("switchOldLoginer",
				"userTableLyout.getVisibility()-VISIBLE:"
						+ (oldUserLayout.getVisibility() == View.VISIBLE));
		if (oldUserLayout.getVisibility() == View.GONE) {
			showLogButton.setImageResource(R.drawable.login_uplog);
			oldUserLayout.setVisibility(View.VISIBLE);
		} else {
			showLogButton.setImageResource(R.drawable.login_downlog);
			oldUserLayout.setVisibility(View.GONE);
		}
    }
	boolean qqLoggingIn = false;
	/**
	 * isExisting true skips recordStore.saveUser for a user that is already recorded; the stone
	 * and common user are set before any field of user is changed.
	 */
	public void saveUserAndFinish(BaseUserBean user,boolean isExisting){
		LoginHelper.userStone = user.stone;
		System.out.println("LoginHelper.UserStone:" + LoginHelper.userStone);
    	LoginHelper.setCommonUser(user);
    	// An empty userface is given a default face address before the user is written to
    	// preferences.
    	if(TextUtils.isEmpty(user.userface)){
    		user.userface = "http://cdn.example/images/face/default.png";
    	}
    	LoginHelper.saveUserToPrefs(appContext,user);
    	// The password is set on user only after saveUserToPrefs has run. recordStore.saveUser
    	// runs later, so the record gets the typed password when remember is checked and an empty
    	// string otherwise.
    	if( this.rememberBox.isChecked() ){
			//保存密码时将变量改为1
    		PrefsUtil.putInt(appContext,"isKeepAccount", 1);
        	user.password = this.passwordEdit.getText().toString().trim();
		}else{
			PrefsUtil.putInt(appContext,"isKeepAccount", 0);
			LoginHelper.setGlobalUser(user);
			user.password = "";
		}
		if( !isExisting){
			recordStore.saveUser(user);
		}		
		this.finish();
		AppUtils.afterLogin(this);
	}
	public void login( String userName , String password  ){
		// Drops a second call while a login is running; onLoginResult clears the flag. afterLogin
		// runs right after the task starts, not when it ends.
		if(isLogining){
			System.out.println("................isLogining."+isLogining);
			return;
		}
		isLogining = true;
		LoginTask task = new LoginTask(this);
		task.setCredentials(userName, password, "");
		task.setCallback( this.loginCallback );
		task.setRemember( true );
		task.startLogin();
		AppUtils.afterLogin(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both ShareAccountActivity and UpdateUserinfoActivity use request code 1. Only the result
		// code is checked: 1 closes this screen, and any other code goes to the superclass.
		if(resultCode == 1){
			finish();
		}else
			super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.enter_delete_two){
		    if(this.idEdit != null)
			   this.idEdit.setText("");
		}else if(id == R.id.enter_delete_password){
			if(this.passwordEdit != null)
			   this.passwordEdit.setText("");
		}else if(id == R.id.login_btn_showlog){
			toggleHistory();
		}else if(id == R.id.login_btn_login_soon_id){//立即登录
        	// Sets isLogining without checking it first, so repeated taps each start an
        	// AutoLoginTask.
        	isLogining=true;
        	new AutoLoginTask(this).setCallback(new LoginResultListener(this)).startLogin();
			AppUtils.afterLogin(this);
		}else if(id == R.id.ic_forget_ps){
			startActivity(new Intent(this,FindBackPwd1Act.class));
		}else if(id == R.id.login_weibo){
			Intent shareIntent = new Intent(this, ShareAccountActivity.class);
			shareIntent.putExtra("KEY_WHICH_ACCOUNT", 0);
			startActivityForResult(shareIntent, 1);
		}else if(id == R.id.login_qq){
			loginWithQQ();
		}else if(id == R.id.id_userinfo){
		    startActivityForResult(new Intent(this,UpdateUserinfoActivity.class),1);
        }else if(id == R.id.login_btn_set){
        	// Settings open through an implicit intent action rather than a class reference.
        	startActivity(new Intent("com.solrano.sjgs.setupact"));
        }
	}
	@Override
    public void onCreate(Bundle savedInstanceState){
        // appContext must be set before recordStore is built, and bindViews must precede
        // bindListeners and showHistory, which use the views it assigns.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView( R.layout.login_login );
        appContext = this.getApplicationContext();
		recordStore = new UserDao(appContext);
		bindViews();
	    bindListeners();
		showHistory();
		startBackgroundTask();
    }
    @Override
    protected Dialog onCreateDialog(int id) {

    	// The progress dialog is kept in waitDialog, which onLoginResult checks before dismissing
    	// id 2.
    	if(id==2){
    		waitDialog = DialogFactory.createProgressDialog(this,this.getString(R.string.waitfor_logging));
    		return waitDialog;
    	}else if(id==3){
			// Built only on the first showDialog(3), from the trimmed id text, userList and the
			// handler field, which already exists because it is initialized at construction.
			userListDialog = new SelectUserDialog(this, this.idEdit.getText().toString().trim(),userList,this.handler);
			return userListDialog;
		}	
    	return super.onCreateDialog(id);
    }
    List<BaseUserBean> userList = null;
    SelectUserDialog userListDialog = null;
    ProgressDialog waitDialog = null;
    private Tencent tencent;
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
    	// onCreateDialog runs once per dialog id, so later showDialog(3) calls refresh the user
    	// list here to show the latest userList.
    	if(id == 3 ){
    		if(this.userListDialog!=null){
    			this.userListDialog.setUsers(userList);
    		}
    	}
    	super.onPrepareDialog(id, dialog, args);
    }
    @Override
    protected void onDestroy() {
    	// Removes the managed progress dialog before the activity is destroyed.
    	removeDialog( 2);
    	super.onDestroy();
    }
    /**
     * Passed to SelectUserDialog in onCreateDialog and created along with the activity.
     */
    Handler handler = new LoginHandler(this);
}
