/*
 * Reads the code typed into FindBackPwd2Act. An empty code only shows a toast; otherwise
 * CheckCodeTask runs with the code passed both to its constructor and as the execute argument.
 */
package com.solrano.login;

import android.view.View;
import android.view.View.OnClickListener;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sjgsparts.Strings;

class CodeSubmitListener implements OnClickListener {

	final FindBackPwd2Act activity;

	CodeSubmitListener(FindBackPwd2Act host) {
		this.activity = host;
	}

	@Override
	public void onClick(View v) {
		String code = activity.codeEdit.getText().toString();

		if (code == null || "".equals(code)) {
			ToastHelper.showToast(activity, Strings.tips_code_right);
			return;
		}

		new CheckCodeTask(activity, activity, code)
				.execute(new String[] { code });

	}

}
