/*
 * Opens NewPwdAct for the tapped user row. The user's id and nick, plus the phone and code stored
 * in the owning UserListAdapter, go in as extras named userid, nick, phone and code.
 */
package com.solrano.login.adapter;

import android.content.Intent;
import android.view.View;

import com.solrano.login.NewPwdAct;
import com.solrano.loginlib.bean.BaseUserBean;

class UserItemClickListener implements View.OnClickListener{
	
	final UserListAdapter adapter;
	private final BaseUserBean user;
	
	UserItemClickListener(UserListAdapter adapter , BaseUserBean user){
		this.adapter = adapter;
		this.user = user;
	}
	@Override
	public void onClick(View v) {
		System.out.println(" convertView  onclick... startActivity   ");
		Intent intent = new Intent(adapter.context,
				NewPwdAct.class);
		intent.putExtra("userid", user.userid);
		intent.putExtra("phone", adapter.phone);
		intent.putExtra("code", adapter.code);
		intent.putExtra("nick", user.nick);
		adapter.context.startActivity(intent);
	}
}
