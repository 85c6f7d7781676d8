package com.solrano.message.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

/**
 * Adds a sender the user no longer receives: its id (a number) and nick go to the server as flag 2
 * (AddUnreceiveTask, MessageApi.updatePushSetting); the server's answer shows as a tip, and the
 * screen closes once it agreed.
 */
public class MessageAddUnreceiveActivity extends MessageBaseActivity implements View.OnClickListener {
	EditText idInput;
	EditText nickInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_message_add_unreceive_main);
		findViewById(Id.message_back_id).setOnClickListener(this);
		findViewById(Id.message_add_unreceive_ok_id).setOnClickListener(this);
		idInput = (EditText) findViewById(Id.message_add_unreceive_user_id);
		nickInput = (EditText) findViewById(Id.message_add_unreceive_nick_id);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == Id.message_back_id) {
			finish();
			return;
		}
		String id = idInput.getText().toString().trim();
		if (TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id) || id.length() > 9) {
			tip(getString(Strings.message_add_unreceive_id_tips));
			return;
		}
		new AddUnreceiveTask(this).execute(Integer.valueOf(id));
	}

	void tip(String text) {
		TipDialog tip = new TipDialog(this, 0.5f, 0, Drawable2.messager_ico120_tip, text);
		tip.setDuration(2000);
		tip.show();
	}
}
