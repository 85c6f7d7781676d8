/*
 * Edits either the nickname or the signature, chosen by the VIEW_TYPE extra (1 nick, 2 signature),
 * each with its own layout and views. The submit button rejects empty text with a toast and
 * otherwise passes the text and viewType to ModifyInfoTask. returnResult sends text back under the
 * "name" extra, which UpdateUserinfoActivity reads for request codes 1 and 2.
 */
package com.solrano.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

//修改 个人 昵称 签名
public class ModifyUserInfoAct  extends BaseActivity
		implements View.OnClickListener {

	boolean finishOnBack = true;

	private EditText signEdit;
    ImageView clearButton;
	private TextView titleView;
	private ImageView backButton;
	private Button submitButton;
	
	EditText nickEdit;
	
	/**
	 * Taken from VIEW_TYPE in onCreate and passed to each ModifyInfoTask along with the text.
	 */
	int viewType;

	public ModifyUserInfoAct() {
	}

	private  void initSignView(){
		this.titleView = (TextView) findViewById(Id.title);
		this.titleView.setText(Strings.title_modify_sign);
		this.backButton = (ImageView) findViewById(Id.back);
		this.backButton.setOnClickListener(this);
		
		this.signEdit = (EditText) findViewById(Id.mine_paper_change_sign_edit_text);
		
		submitButton=(Button)findViewById(Id.mine_paper_change_sign_btn);
		submitButton.setOnClickListener(this);
	}
	
	private  void initNickView(){
		this.titleView = (TextView) findViewById(Id.title);
		this.titleView.setText(Strings.title_modify_nick);
		this.backButton = (ImageView) findViewById(Id.back);
		this.backButton.setOnClickListener(this);
		
		nickEdit = (EditText) findViewById(Id.solrano_enter_nickname_id);
		submitButton=(Button)findViewById(Id.mine_paper_change_nick_btn);
		clearButton= (ImageButton)findViewById(Id.ico_enter_delete);
		
		
		
		//设置watch
		nickEdit.addTextChangedListener(nickWatcher);
		//设置 点击事件
		submitButton.setOnClickListener(this);
		clearButton.setOnClickListener(new ClearNickListener(this));
	}
	
	
	
	/**
	 * Sends text back under the "name" extra with RESULT_OK and finishes; UpdateUserinfoActivity
	 * copies it into the nick or signature view.
	 */
	public void   returnResult(String text){
		
		System.out.println("returnResult:  "+text);
		Intent      intent=new Intent();
		intent.putExtra("name", text);
		setResult(Activity.RESULT_OK,intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Id.back) {
			System.out.println("back-->");
			finish();
		}else if (id == Id.mine_paper_change_sign_btn) {
			System.out.println("签名-->");
			// signEdit is bound only in signature mode, hence the null check.
			if (signEdit!= null) {
				System.out.println("--"+signEdit.getText().toString());
                String sign=signEdit.getText().toString();
                // TextUtils.isEmpty rejects null and zero-length text with a toast;
                // whitespace-only text still goes to the task.
                if(TextUtils.isEmpty(sign))
                	ToastHelper.showToast(this, Strings.no_sign);
                else
                new ModifyInfoTask(this,this).setType(viewType).execute(sign);
			}
		}else if (id == Id.mine_paper_change_nick_btn ) {
			System.out.println("昵称-->");
			if (nickEdit != null) {
				System.out.println("--"+nickEdit.getText().toString());
				  String nick=nickEdit.getText().toString();
		            if(TextUtils.isEmpty(nick))
		            	ToastHelper.showToast(this, Strings.no_nick);
		            else
				new ModifyInfoTask(this,this).setType(viewType).execute(nick);
			}
		}
	}

     /**
      * Built with the instance, before onCreate runs, so initNickView can attach it.
      */
     TextWatcher nickWatcher= new NickTextWatcher(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A missing extra gives 1, nickname mode; any value other than 1 or 2 sets no layout and
		// binds no views.
		viewType=getIntent().getIntExtra("VIEW_TYPE", 1);
		if(viewType==1){    //修改昵称
			System.out.println(" 修改 nick..");
			setContentView(Layout.login_changed_solrano_nickname);
			initNickView();
		}else if(viewType==2){//修改签名
			System.out.println(" 修改 sign....");
			setContentView(Layout.login_changed_solrano_signature);
			initSignView();
		}

	}





	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret=false;
		// Back finishes while finishOnBack is true and returns false either way; other keys go to
		// the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(finishOnBack)
				finish();
		} else
			ret=super.onKeyDown(keyCode, event);
		return ret;
	}
	
	
}
