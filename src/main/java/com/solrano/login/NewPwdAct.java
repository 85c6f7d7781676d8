/*
 * Collects a new password, with a checkbox that switches the field between masked and visible
 * text. onCreate sets the layout, finds the views and attaches the ok, back and checkbox
 * listeners, each given this activity. It then copies phone, code, userid, nick and operate_type
 * from the starting intent into fields.
 */
package com.solrano.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

public class NewPwdAct  extends BaseActivity {
	EditText newPwdEdit;
	private TextView titleView;
	private ImageView backButton;
	private Button okButton;
	private String phone;
	private String nick;
	int userId;
	String code;

	CheckBox showPasswordBox;

	
	boolean finishOnBack = true;


	
	/**
	 * Stays -1 when the intent carries no operate_type, just as userId is 0 without a userid
	 * extra.
	 */
	int operateType = -1;

	private void bindListeners() {

	    okButton.setOnClickListener(new NewPwdClickListener(this));
	    backButton.setOnClickListener(new NewPwdBackListener(this));
		showPasswordBox.setOnCheckedChangeListener(new ShowPasswordListener(this));
	}

	/**
	 * The initial input type follows the checkbox, masked unless it is already checked; later
	 * toggles go to ShowPasswordListener.
	 */
	public void initViews() {
		
		newPwdEdit = (EditText) findViewById(Id.et_new_pas);
		okButton = (Button) findViewById(Id.bt_ok);
		backButton = (ImageView) findViewById(Id.back);

		titleView = (TextView) findViewById(Id.title);
		titleView.setText(Strings.title_newpwd);

		showPasswordBox = (CheckBox) findViewById(Id.chk_show_password);

		
		if (showPasswordBox.isChecked()) {
			newPwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		} else {
			newPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(Layout.new_password);

		initViews();
		// Must follow initViews, since the listeners are set on the views it finds.
		bindListeners();
		Intent intent = getIntent();

		phone = intent.getStringExtra("phone");// get data from intent
		code = intent.getStringExtra("code");
		userId = intent.getIntExtra("userid", 0);
		nick = intent.getStringExtra("nick");// get nick from intent

		operateType = intent.getIntExtra("operate_type", -1);

	}


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=false;
		// Back finishes while finishOnBack is true and reports false; other keys go to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(finishOnBack)
				finish();
		} else
			ret=super.onKeyDown(keyCode, event);
		return ret;
	}

}
