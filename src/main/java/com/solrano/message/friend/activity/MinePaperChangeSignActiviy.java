/*
 * Edits the user's signature. onCreate builds the views, attaches the save and back listeners, and
 * then fills the text box from the USER_ID and SIGN_NAME extras. onResume moves the cursor to the
 * end and toggles the soft keyboard for the box, and onPause toggles it again, so the two calls
 * come in pairs. Saving goes through SignSaveClickListener, which is given this activity and so
 * can reach signSaveTask and signNameManager.
 */
package com.solrano.message.friend.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.solrano.message.dialog.LoadingDialog;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.manager.SignNameManager;
import com.solrano.message.friendlib.pagebean.EditSignNamePageBean;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.R;

public class MinePaperChangeSignActiviy extends MessageBaseActivity {
	private ImageButton getBack;
	Context context;
	SignUploadHandler signSaveTask;
	int userId;
	EditText signedEditText;
	String signName;
	private Button saveButton;
	SignNameManager signNameManager;
	EditSignNamePageBean pageBean;
	private void initViews(){
		getBack =(ImageButton)findViewById(R.id.mine_paper_change_sign_go_back_button);
		signedEditText = (EditText)findViewById(R.id.mine_paper_change_sign_edit_text);
		saveButton=(Button) findViewById(R.id.mine_paper_change_sign_btn);
		context=this;
		signNameManager = new SignNameManager(this);
		signSaveTask=new SignUploadHandler(this);
	}
	private void bindLisenters(){
		saveButton.setOnClickListener(new SignSaveClickListener(this));
		getBack.setOnClickListener(new BackClickListener2(this));
	}
	String originalSign = null;
	
	Runnable keyboardTask  = new KeyboardHideTask(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.solrano_pmsg_mine_paper_change_sign_name_main);
		initViews();
		bindLisenters();
		Bundle signNameBundle = getIntent().getExtras();
		// Without extras, userId stays 0 and the box starts empty; an empty SIGN_NAME also leaves
		// it empty.
		if(signNameBundle != null){
			userId = signNameBundle.getInt("USER_ID");
			signName = signNameBundle.getString("SIGN_NAME");
			if(signName!=null && !"".equals(signName)){
				signedEditText.setText(signName);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		InputMethodUtil.toggleInputMethod(this, signedEditText);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Puts the cursor at the end of the text.
		CharSequence text = signedEditText.getText();
		// Only Spannable text can take a selection; the text of an EditText is normally Editable,
		// which is Spannable.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}
		InputMethodUtil.toggleInputMethod(context, signedEditText);
	}
	
	private LoadingDialog loadingDialog = null;
}
