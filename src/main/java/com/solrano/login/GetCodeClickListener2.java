/*
 * Click handler for GetCodeFragment's Next button. An empty code shows a toast on the fragment's
 * activity and stops; otherwise CheckCodeTask2 starts with the fragment, its activity and the
 * code.
 */
package com.solrano.login;

import android.view.View;
import android.view.View.OnClickListener;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sjgsparts.Strings;

class GetCodeClickListener2 implements OnClickListener{


	final GetCodeFragment fragment;
	
	
	GetCodeClickListener2(GetCodeFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onClick(View v) {
		String code = fragment.codeInput.getText().toString();
		if(code == null || "".equals(code)) {
			ToastHelper.showToast(fragment.activity, Strings.tips_code_right);
			return;
		}
		new CheckCodeTask2(fragment, fragment.activity, code).execute(new String[]{code});
		
	}

}
