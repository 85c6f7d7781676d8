package com.solrano.login;

import android.view.View;

/** The code fragment's "send again": asks for a new code off the UI thread. */
class PwdFlowPresenter implements View.OnClickListener {
	final GetCodeFragment fragment;

	PwdFlowPresenter(GetCodeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		new Thread(new ResendCodeTask(this)).start();
	}
}
