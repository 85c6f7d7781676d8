/*
 * Extends NetTask with an optional loading dialog shown while a login request runs. startLogin
 * executes the task and then shows the dialog if showDialog is true; onFinish dismisses it under
 * the same condition. Setting a callback through setNetCallback or setCallbackNoDialog turns the
 * dialog off, so setShowDialog(true) must come after it to get a dialog back.
 */
package com.solrano.login.task.net;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import com.solrano.login.dialog.LoadingDialog;

public class LoginDialogTask extends NetTask {
	protected boolean showDialog=true;
	protected Dialog dialog;
	public LoginDialogTask(Activity activity) {
		super(activity);
	}
	@Override
	public NetTask setNetCallback(NetCallback callback) {
		return setCallbackNoDialog(callback);
	}
	@Override
	public void startLogin(){
		try{
			// Any exception from execute is swallowed, and the dialog below is still shown.
			execute("");
		}catch(Exception e){
		}
		
		if(showDialog){
			Log.e("execute  showDialog", "showDialog.........");
			showProgressDialog();
		}
	}
	@Override
	protected void onFinish(String result) {
		super.onFinish(result);
		if(showDialog){
			dismissDialog();
		}
	}
	public LoginDialogTask setCallbackNoDialog(NetCallback callback) {
		super.setNetCallback(callback);
		setShowDialog(false);
		return this;
	}
	public LoginDialogTask setShowDialog(boolean isShowDialog){
		showDialog=isShowDialog;
		return this;
	}
	
	protected void createDialog() {
		if (dialog == null) {
			// Created once and reused for later shows.
			dialog = new LoadingDialog(activity);
		}
	}
    public boolean isShowDialog(){
    	return showDialog;
    }
	public void showProgressDialog() {
		// Nothing is shown for a missing or finishing activity, which avoids showing a window for
		// an activity that is going away.
		if (!isShowDialog() || activity == null || activity.isFinishing()) {
			return;
		}
		createDialog();
		dialog.show();
		Log.e("showDialog","showDialog.........");
		Log.e("showDialog","showDialog.........");
	}
	public void dismissDialog() {
		// Skips dismissal when the dialog belongs to a different activity than this task's,
		// comparing after unwrapping the dialog's context.
		if (activity == null || !isShowDialog() || dialog == null || !dialog.isShowing() || (unwrapContext(dialog.getContext()) != activity)) {
			return;
		}
		dialog.dismiss();
	}
	private static Context unwrapContext(Context context) {
		// Peels ContextWrapper layers until an Activity or a non-wrapper context is reached; a
		// ContextThemeWrapper around the activity unwraps to the activity itself.
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context;
	}
	
}
