/*
 * Runs the fragment-based recovery flow inside one container. It first adds a GetCodeFragment
 * seeded with the phone, display phone and operation type from the intent, then reacts to the
 * FindBackCallback reports from the steps. onUsersFound sends operation type 2 straight to
 * NewPwdAct with the locally stored user. Otherwise it opens NewPwdAct for a single matching
 * account or swaps in an AccountChooseFragment when several match. atRootStep records which step
 * is showing, so back either closes the activity or rebuilds the code step. onResult returns
 * RESULT_OK with the phone only when operateType is 3.
 */
package com.solrano.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.login.dialog.DialogFactory;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.sjgsparts.R;

import java.util.List;

public class FindBackPwdActivity extends BaseFragmentActivity  implements View.OnClickListener,FindBackCallback {
	private TextView titleView;
	private ImageView backView;
	
	int operateType;
	/** 为 true 时返回键直接关闭界面 */
	boolean atRootStep = true;	


	String phone = "";
	/** 显示到界面上的手机号码 */
	String showPhone = "";

	
	/**
	 * Uses commitAllowingStateLoss so the commit does not throw after state has been saved; any
	 * other exception is printed and the fragment is simply not shown.
	 */
	private void addFragment( Fragment fragment ){
		if( fragment != null ){
			try{
				FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
				transaction.add( R.id.id_containerBody , fragment);		
				transaction.commitAllowingStateLoss();			
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	/**
	 * Replace leaves a single fragment in the container, and nothing goes on the back stack, which
	 * is why handleGoBack rebuilds the earlier step itself.
	 */
	private void replaceFragment( Fragment fragment ){
		if( fragment != null ){
			try{
				FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
				transaction.replace( R.id.id_containerBody , fragment);
				transaction.commitAllowingStateLoss();			
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}		
	}
	
	/**
	 * 第一步，输入手机号，获取验证码 显示fragment GetCodeFragment
	 */
	public void initViews() {
		// Relies on readIntent having run first. Otherwise the fragment would get the empty-string
		// defaults for phone and showPhone and 0 for operateType. The fields are set after add
		// because fragment commits are queued and run later.
		GetCodeFragment fragment = new GetCodeFragment();
		addFragment( fragment );
		fragment.setPhone(phone);
		fragment.operateType = operateType;
		fragment.defaultPhone = showPhone;
		this.backView = (ImageView) findViewById(R.id.back);
		this.titleView = (TextView) findViewById(R.id.title);
		this.titleView.setText(R.string.title_checkcode);
	}
	@Override
	public void onResult(Object result) {
		System.out.println("done(Object obj)  ......");
		// For any other operateType this callback does nothing, and the user stays on the current
		// step.
		if(operateType==3){
			System.out.println("done(Object obj)  ......setResult   ");
			Intent preIntent = new Intent();
			preIntent.putExtra("phone",phone);
			this.setResult(Activity.RESULT_OK, preIntent);
			this.finish();
		}
	}

	@Override
	public void onUsersFound(List<BaseUserBean> users, String code) {
		System.out.println("      done       ");
		//直接输入新密码
		if(operateType == 2){
			LoginHelper localLoginHelper = new LoginHelper(FindBackPwdActivity.this);
			localLoginHelper.loadLocalUser();
			Intent intent = new Intent(FindBackPwdActivity.this,NewPwdAct.class);
			intent.putExtra("operate_type", operateType);
			intent.putExtra("userid", localLoginHelper.getUserId());
			intent.putExtra("phone", phone);
			intent.putExtra("code", code);// code 验证码
			intent.putExtra("nick", localLoginHelper.getNickname());
			this.startActivity(intent);
		}else if(users != null){
			// A null list skips the switch and an empty one does nothing. Example: a phone tied to
			// two accounts reaches the default branch, which clears atRootStep, retitles the
			// screen and shows the chooser.
			switch (users.size()) {
			case 0:
				break;
			case 1:// 1个帐号
				Intent intent = new Intent(this, NewPwdAct.class);
				BaseUserBean user = users.get(0);
				intent.putExtra("userid", user.userid);
				intent.putExtra("phone", phone);
				intent.putExtra("code", code);// code 验证码
				intent.putExtra("nick", user.nick);
				startActivity(intent);
				break;
			default:// 多于1个帐号
				// Cleared so the next back press returns to the code step instead of closing the
				// activity.
				atRootStep = false;
				this.titleView.setText(R.string.title_select_account);
				AccountChooseFragment fragment = new AccountChooseFragment();
				fragment.setUsers(users);
				replaceFragment(fragment);
				// Like the setters in initViews, phone and code are assigned after the replace
				// call; this works because the commit runs later.
				fragment.phone = phone;
				fragment.code = code;
				break;
			}
		}
	}
	public void readIntent(){
		Intent intent= getIntent();
		this.phone = intent.getStringExtra("phone");
		this.showPhone = intent.getStringExtra("show_phone");
		// Defaults to 1 without the extra, while phone and showPhone become null if their extras
		// are missing.
		operateType = intent.getIntExtra("operate_type", 1);
		System.out.println("FindBackPwd2Act-->" + phone);
	}
	public void bindBackListener(){
		backView.setOnClickListener(new BackToLoginListener(this));
	}
	@Override
	public void onClick(View v) {
	}
	/**
	 * From the chooser step this restores atRootStep and the title and shows a new
	 * GetCodeFragment. Unlike initViews, this fragment receives only the phone, not operateType or
	 * defaultPhone.
	 */
	public void handleGoBack(){
		System.out.println("  goback ......");
		if(this.atRootStep){
			this.finish();
			return;
		}else{
			atRootStep = true;
			this.titleView.setText(R.string.title_checkcode);
			GetCodeFragment fragment = new GetCodeFragment();
			replaceFragment(fragment);
		    fragment.setPhone( phone );
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.findback_pwd);
		// readIntent must precede initViews, and bindBackListener must follow it, because backView
		// is only assigned inside initViews.
		readIntent();
		initViews();
		bindBackListener();
	}
	  @Override
	  protected Dialog onCreateDialog(int id) {	   
	        // Id 5 is the only dialog built here: an error dialog with an empty message.
	        if(id==5){
	        	return DialogFactory.createErrorDialog((Context) this, "");
	        }
	    	return super.onCreateDialog(id);
	    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The back key goes through handleGoBack so it follows the step logic, and it is reported
		// as not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			System.out.println("onKeyDown...KeyEvent.KEYCODE_BACK");
			this.handleGoBack();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	

 	
}
