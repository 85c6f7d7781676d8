/*
 * Shows messages through one shared Toast, created lazily from the application context. Each call
 * resets its text and duration and shows it again, so every message reuses that single toast. The
 * error overloads map exception types to messages.
 */
package com.solrano.daquan.information.framework.util;

import android.app.Activity;
import android.widget.Toast;

import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.romload.information.framework.exception.ServerException;
import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.wallpaper.information.lxtc.setting.R;

/**
 * toast 管理类
 *
 *
 */

public class ToastHelper {
	private static Toast toast = null;

	public static void showLongMsg(final String msg) {
		if(toast == null) {
			toast = Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_LONG);
		}
		 toast.setText(msg);
		 toast.setDuration(Toast.LENGTH_LONG);
		 toast.show();
	}

	public static void showShortMsg(final String msg) {
		if(toast == null) {
			toast = Toast.makeText(MyApplication.getAppContext(), msg, Toast.LENGTH_SHORT);
		}
		 toast.setText(msg);
		 toast.setDuration(Toast.LENGTH_SHORT);
		 toast.show();
	}
	
	public static void cancel(){
		if (toast != null) {
			toast.cancel();
		}
	}

	public static void showErrorToast(IException ie) {
		// A ServerException shows its own message, while timeouts and any other exception show
		// fixed strings from resources.
		if(ie instanceof ServerException) {
			showShortMsg(ie.getMessage());
		} else if(ie instanceof TimeoutException) {
			showShortMsg(MyApplication.getAppContext().
					getString(R.string.comm_request_timeout));
		} else {
			showShortMsg(MyApplication.getAppContext().
					getString(R.string.comm_no_internet));
		}
		
	}
	
	 public static Activity getRootContext(Activity context){  
	        Activity tmp = context;  
	        // Walks up the getParent chain to the first activity with no parent, which is the
	        // given activity itself when it is not embedded.
	        while(tmp.getParent() != null){  
	            tmp = tmp.getParent() ;
	        }  
	        return tmp ;  
	   }  

	
	public static void showErrorToast(IException ie , Activity mActivity) {
		if(ie instanceof ServerException) {
			// Unlike the single-argument overload, a server error here shows a generic resource
			// string instead of the exception's message.
			showShortMsg(mActivity.getString(R.string.comm_sys_exception_by_server));
		} else if(ie instanceof TimeoutException) {
			showShortMsg(MyApplication.getAppContext().
					getString(R.string.comm_request_timeout));
		} else {
			showShortMsg(MyApplication.getAppContext().
					getString(R.string.comm_no_internet));
		}
		
	}
	

}
