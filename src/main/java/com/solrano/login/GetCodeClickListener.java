package com.solrano.login;

import android.content.Intent;
import android.view.View;

/** "I have a code": goes on to the code screen with the typed phone. */
class GetCodeClickListener implements View.OnClickListener {
	final FindBackPwd1Act activity;

	GetCodeClickListener(FindBackPwd1Act activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, FindBackPwdActivity.class);
		intent.putExtra("phone", activity.phoneEdit.getText().toString().trim());
		intent.putExtra("operate_type", activity.operateType);
		activity.startActivityForResult(intent, 1);
	}
}
