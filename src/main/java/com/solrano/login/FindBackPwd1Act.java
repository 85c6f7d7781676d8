/*
 * Runs the first password-recovery screen, where the user types a phone number. Input, clear,
 * submit, link and back controls are handed to listener objects that each receive this activity.
 * An "operate_type" extra is stored in operateType; when it is 3, the title changes to the
 * bind-phone text. When a screen started from here returns RESULT_OK, that result and its data are
 * passed to this screen's own caller and the screen closes, so a finished flow unwinds back to
 * whoever opened it.
 */
package com.solrano.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sjgsparts.R;

public class FindBackPwd1Act extends BaseActivity{
	EditText phoneEdit;
	/**
	 * Starts at 1 and is overwritten in onCreate from the "operate_type" extra, again falling back
	 * to 1 when the extra is absent; it is package-visible, so the listeners holding this activity
	 * can read it.
	 */
	int operateType = 1;
	ImageButton clearButton;
	private Button getCodeButton;
	private Button linkButton;
	private ImageView backButton;
	private TextView titleView;
	/** 初始化点击,输入等事件 */
	private void bindListeners(){
		this.phoneEdit.addTextChangedListener( new PhoneTextWatcher(this));
		this.clearButton.setOnClickListener( new ClearClickListener(this));
		this.getCodeButton.setOnClickListener( new PhoneSubmitListener(this));
		this.backButton.setOnClickListener(new BackClickListener(this));
		this.linkButton.setOnClickListener(new GetCodeClickListener(this));
	}	
	/**
	 * Must run after setContentView because every findViewById resolves against that layout;
	 * bindListeners uses the fields filled here, so onCreate calls initViews first.
	 */
	public void initViews() {
		this.phoneEdit = (EditText) findViewById(R.id.et_enter_pho_number);
		this.getCodeButton =  (Button) findViewById(R.id.bt_get_a_code);
		this.backButton = (ImageView) findViewById(R.id.back);
		this.titleView  = (TextView) findViewById(R.id.title);
		this.titleView.setText(R.string.title_findpwd);
		this.linkButton=(Button) findViewById(R.id.bt_link);
		this.clearButton=(ImageButton) findViewById(R.id.ico_enter_delete);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		System.out.println("......find1.................onActivityResult.......");
		// Only RESULT_OK is forwarded upward; any other result leaves this screen open so the
		// number can be edited and sent again.
		if(resultCode == Activity.RESULT_OK){
			System.out.println("......find1.................onActivityResult.......setResult");
			setResult(Activity.RESULT_OK, data);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because the platform throws once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.site_findback_password);
		this.initViews();
		this.bindListeners();

		Intent intent = getIntent();
		operateType = intent.getIntExtra("operate_type", 1);
		//operate_type 为 3 时显示绑定手机的标题
		if(operateType == 3){
			this.titleView.setText(R.string.title_bind_phone);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back closes the screen with no result set, and returning false reports the key as not
		// consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
		   finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
