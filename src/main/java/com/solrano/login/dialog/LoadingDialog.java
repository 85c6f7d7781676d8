/*
 * Shows an untitled dialog that holds only a RotateIcon, and ties the icon's spinning to the
 * dialog's visibility. show() starts the rotation after the window appears, and dismiss() stops it
 * after the window closes.
 */
package com.solrano.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Style;

public class LoadingDialog extends Dialog {

	private Context context;
	private RotateIcon rotateIcon;

	public LoadingDialog(Context context) {
		super(context, Style.dialog);
		this.context = context;
		initView();
	}

	public void initView() {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rotateIcon = new RotateIcon(getContext());
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(lp);
		layout.setGravity(Gravity.CENTER);
		layout.addView(rotateIcon);
		layout.setBackgroundResource(Drawable2.icon);
		// The no-title feature must be requested before setContentView below, or the platform
		// throws. Because initView runs from the constructor, this order holds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(Drawable2.icon);
		setContentView(layout);
	}
	
    @Override
    public void dismiss()
    {
    	super.dismiss();
    	rotateIcon.stopRotation();
    }

	@Override
	public void show() {
		super.show();
		rotateIcon.startRotation();
	}

}
