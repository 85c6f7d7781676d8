/*
 * Shows the verification-code step for the phone number passed in the "phone" extra. The tip text
 * wraps the masked number between two string resources and renders it as HTML. The next, resend
 * and back controls are bound to listeners that each receive this activity. Dialog id 7 is built
 * here as an error dialog with an empty message; other ids go to the superclass.
 */
package com.solrano.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.login.dialog.DialogFactory;
import com.solrano.login.utils.StorageUtils;
import com.solrano.sjgsparts.R;

public class FindBackPwd2Act extends BaseFragmentActivity{
	EditText codeEdit;
	private Button nextButton;
	private ImageView backButton;
	private TextView tipsView,getAgainView,titleView;	
	/** 上一界面传递的手机号 */
	String phone ="";
	/**
	 * Created during construction, so it is bound to the thread that builds the activity, normally
	 * the main thread.
	 */
	Handler handler = new ToastHandler(this);
	private void bindListeners(){
		this.nextButton.setOnClickListener( new CodeSubmitListener(this));
		this.getAgainView.setOnClickListener( new GetAgainClickListener(this));
		this.backButton.setOnClickListener(new CodeBackClickListener(this));
	}
	public void initViews() {
		this.codeEdit = (EditText) findViewById(R.id.tv_enter_code);
		this.nextButton =  (Button) findViewById(R.id.next_one);
		this.tipsView = (TextView) findViewById(R.id.tv_tips_code);
		this.getAgainView = (TextView) findViewById(R.id.get_a_code_again);
		this.backButton = (ImageView) findViewById(R.id.back);
		this.titleView = (TextView) findViewById(R.id.title);
		
		this.titleView.setText(R.string.title_checkcode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.get_code);
		this.initViews();
		this.bindListeners();
	
		Intent intent= getIntent();
		// Only the masked form reaches the screen; the unmasked number stays in the phone field.
		this.phone = intent.getStringExtra("phone");
		//设置tips文字内容
		this.tipsView.setText(Html.fromHtml(getString(R.string.tips_code)
						+ "<font color='#fb7d32'><U>" 
						+ StorageUtils.maskPhoneNumber(phone) + "</U></font>"
						+ getString(R.string.tips_code2)));
		System.out.println("FindBackPwd2Act-->" + phone);
	}
	  @Override
	  protected Dialog onCreateDialog(int id) {	   
	        // Id 7 is the only dialog this screen builds itself, so showDialog(7) yields an error
	        // dialog with an empty message.
	        if(id==7){
	        	return DialogFactory.createErrorDialog((Context) this, "");
	        }
	    	return super.onCreateDialog(id);
	    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event){
			// Back closes this step without setting any result, the same as on the first screen.
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			   finish();
				return false;
			}
			return super.onKeyDown(keyCode, event);
		}
}
