/*
 * Handles a click on one row of MessageUserAdapter. It sends a message with what=1 and the row's
 * user to the adapter's handler, which decides what a click does.
 */
package com.solrano.login.adapter;

import android.view.View;

import com.solrano.loginlib.bean.BaseUserBean;

class MessageItemClickListener implements View.OnClickListener{
	
	final MessageUserAdapter adapter;
	private final BaseUserBean user;
	
	MessageItemClickListener(MessageUserAdapter adapter , BaseUserBean user){
		this.adapter = adapter;
		this.user = user;
	}
	@Override
	public void onClick(View v) {
		System.out.println(" convertView  onclick... startActivity   ");
		
		adapter.handler.obtainMessage(1, user).sendToTarget();
		
	}
}
