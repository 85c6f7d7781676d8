/*
 * Builds two dialogs and returns them unshown, so callers must call show() themselves. The first
 * is a full-screen error tip inflated from a layout, whose button closes it through
 * ErrorDialogButtonListener. The second is a platform progress dialog with a spinner.
 */
package com.solrano.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Style;


public class DialogFactory {
	/**
	 * 创建一个错误提示窗
	 * @param mContext
	 * @param message	要显示的错误信息
	 * @return dialog
	 */
	public static Dialog createErrorDialog(Context mContext,String message){
        // Views are looked up in the inflated tree before the dialog exists. The button is used
        // later without a null check, so the layout must contain Id.kown; the text view may be
        // missing.
        LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View entry = mInflater.inflate(Layout.tips_enter_error, null);
        Button buttonKwon = (Button) entry.findViewById(Id.kown);
        TextView contentText =(TextView) entry.findViewById(Id.id_tips_content);
        
        Dialog dialog=new Dialog(mContext,Style.dialog);
        WindowManager mWindowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = mWindowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // The content is sized to the whole display in pixels, e.g. 720 by 1280 on a 720x1280
        // screen, so the dialog covers the screen.
        dialog.setContentView(entry, new ViewGroup.LayoutParams(screenWidth,screenHeight));
        // An empty or null message leaves the layout's own text in place.
        if(!TextUtils.isEmpty(message)&&contentText!=null){
        	contentText.setText(message);
        }
        buttonKwon.setOnClickListener(new ErrorDialogButtonListener(dialog));
        return dialog;
	}
	
	public static ProgressDialog createProgressDialog(Activity mContext,String meg) {
		ProgressDialog dialog = new ProgressDialog(mContext);
		dialog.setMessage(meg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}
}
