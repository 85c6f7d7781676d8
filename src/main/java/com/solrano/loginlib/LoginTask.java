/*
 * Runs on the thread that MainActivity starts. It encodes a sample password with PasswordCodec,
 * prints it and decodes it, prints a StringEncoder result, then calls autoRegister through a
 * LoginApi built on the activity's context and prints the reply message.
 */
package com.solrano.loginlib;

import com.solrano.common.util.StringEncoder;
import com.solrano.loginlib.api.LoginApi;
import com.solrano.loginlib.bean.json.LoginJsonBean;
import com.solrano.loginlib.codec.PasswordCodec;

class LoginTask implements Runnable {
	final MainActivity activity;

	LoginTask(MainActivity activity) {
		this.activity = activity;
	}

	public void run() {
		String pwd = PasswordCodec.encode("testuser");
		System.out.println(pwd);
		PasswordCodec.decode(pwd);
		System.out.println(StringEncoder.encode("testuser"));
		LoginApi api=new LoginApi(activity.context);
		LoginJsonBean s = api.autoRegister();
		System.out.println(s.msg);

	}
}
