/*
 * Shows an alert dialog with a spinning icon beside a line of text, built once in the constructor.
 * setMessageText returns the dialog so calls can be chained, and show() starts the rotation once
 * the window is up.
 */
package com.solrano.login.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sjgsparts.Drawable2;

public class WaitingDialog extends AlertDialog {

	private Context context;
	private TextView messageView;
	private RotateIcon rotateIcon;

	public WaitingDialog(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public WaitingDialog setMessageText(CharSequence s) {
		messageView.setText(s);
		return this;
	}

	public void initView() {
		rotateIcon = new RotateIcon(context);
		rotateIcon.setImageResource(Drawable2.waiting);
		messageView = new TextView(context);
		messageView.setTextSize(16);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(rotateIcon);
		layout.addView(messageView);
		// setView installs the row as the alert's custom body, so it must run before show();
		// calling initView from the constructor guarantees this.
		setView(layout);
	}

	@Override
	public void show() {
		super.show();
		rotateIcon.startRotation();
	}

}
