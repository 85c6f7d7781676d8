/*
 * Launcher activity that keeps itself as its context, starts LoginTask on a new thread, and then
 * sets its layout.
 */
package com.solrano.loginlib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class MainActivity extends Activity {
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is assigned before the thread starts, because LoginTask reads activity.context
		// to build its LoginApi.
		context = this;
		new Thread(new LoginTask(this)).start();
		
		setContentView(R.layout.activity_main);
	}

}
