/*
 * Shows short or long toast messages through one static Toast built on the application context, so
 * every message reuses that instance rather than creating a new one. The two showErrorToast
 * methods turn an IException into a short message, with separate text for server errors, timeouts
 * and every other case. getRootContext climbs an Activity's parent chain to the topmost Activity.
 */
package com.solrano.romload.information.framework.util;

import android.app.Activity;
import android.widget.Toast;

import com.example.romload.R;
import com.solrano.romload.information.framework.exception.IException;
import com.solrano.romload.information.framework.exception.ServerException;
import com.solrano.romload.information.framework.exception.TimeoutException;

/**
 * Toast帮助类
 */

public class ToastHelper {
	/**
	 * Shared by every show method and by cancel; stays null until the first message is shown.
	 */
	private static Toast toast = null;
	/**
	 * 显示toast
	 */
	public static void showLongMsg(final String msg) {
		// The Toast is created once. Each call sets both the text and the duration, so every
		// message is shown long or short as its method asks.
		if(toast == null)
			toast = Toast.makeText(MyApplication.getAppContext(), msg,
				Toast.LENGTH_LONG);
		toast.setText(msg);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 显示toast
	 */
	public static void showShortMsg(final String msg) {
		// The first call creates the Toast with this message; later calls only change its text and
		// duration.
		if(toast == null)
			toast = Toast.makeText(MyApplication.getAppContext(),msg, Toast.LENGTH_SHORT);
		toast.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Does nothing before any message has been shown, because the Toast does not exist yet.
	 */
	public static void cancel(){
		if(toast != null){
			toast.cancel();
		}
	}
	/**
	 * 显示异常信息
	 * 
	 * @param ie
	 */
	public static void showErrorToast(final IException ie) {

	    // Server errors show the exception's own message; the overload below shows a fixed
	    // server-error string instead.
	    if (ie instanceof ServerException) {
	        showShortMsg(ie.getMessage());
	    } else if (ie instanceof TimeoutException) {
	        showShortMsg(MyApplication.getAppContext()
	                .getString(R.string.comm_request_timeout));

	    } else {
	    	// Any IException that is neither ServerException nor TimeoutException is reported as
	    	// having no network connection.
	    	showShortMsg(MyApplication.getAppContext().getString(R.string.comm_no_internet));
	    }
	}
	
	/**
	 * 当弹出的窗口中存在TabHost,使用Activity Context弹出的toast回被窗口遮住  用RootContext弹出toast
	 * @param activity 
	 */
	public static Activity getRootContext(Activity activity){
		Activity root = activity;
		// Stops at the first Activity with no parent; an Activity that has no parent is returned
		// as it is.
		while(root.getParent()!=null){
			root = root.getParent();
		}
		return root;
	}

	/**
	 * 根据Exception类型显示不同的弹出信息
	 * @param ie
	 * @param mActivity
	 */
	public static void showErrorToast(final IException ie, final Activity mActivity) {
		// Same three-way split as above, but the server message comes from a string resource
		// through the given Activity.
		if (ie instanceof ServerException) {
			showShortMsg(mActivity.getString(R.string.comm_sys_exception_by_server));
		} else if(ie instanceof TimeoutException){
			showShortMsg(MyApplication.getAppContext()
					.getString(R.string.comm_request_timeout));
		}else {
			showShortMsg(MyApplication.getAppContext().getString(R.string.comm_no_internet));
		}
	}

}
