/*
 * Bridges a login task to LoginAct: on start it shows dialog 2, and the task's result goes
 * straight to owner.onLoginResult.
 */
package com.solrano.login;

import com.solrano.login.callback.LoginTaskCallback;

class LoginActResultListener implements LoginTaskCallback{
	
	final LoginAct owner;
	LoginActResultListener(LoginAct act){
		owner = act;
	}
	@Override
	public void onStart() {
		owner.showDialog(2);
	}
	
	@Override
	public void onResult(Object obj) {
		owner.onLoginResult(obj);
	}
}
