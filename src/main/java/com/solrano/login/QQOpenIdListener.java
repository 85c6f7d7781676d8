/*
 * Relays the QQ user-info task to LoginAct through the enclosing QQLoginListener: dialog 2 is
 * shown on start, and the result goes to onLoginResult.
 */
package com.solrano.login;

import com.solrano.login.callback.LoginTaskCallback;

class QQOpenIdListener implements LoginTaskCallback{
	
	final QQLoginListener listener;
	
	QQOpenIdListener(QQLoginListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onStart() {
		listener.owner.showDialog(2);
	}
	
	@Override
	public void onResult(Object obj) {
		listener.owner.onLoginResult(obj);
	}
}
