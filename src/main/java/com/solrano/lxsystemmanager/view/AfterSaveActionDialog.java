/*
 * Shows a two-button dialog after a ringtone is saved. Each button writes its action code into the
 * caller's Message and sends it to the message's target handler, then closes the dialog. The
 * caller reads arg1 to act.
 */
package com.solrano.lxsystemmanager.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 铃声保存后问下一步：设为默认铃声，或关闭。所选（MAKE_DEFAULT 或 CLOSE）放进 Message 的 arg1 发出，对话框随即关闭。
 */
public class AfterSaveActionDialog extends Dialog {
	public static final int MAKE_DEFAULT = 1;
	public static final int CLOSE = 2;

	public AfterSaveActionDialog(Context context, Message response) {
		super(context);
		setTitle("铃声已保存");
		// With back and outside taps disabled, the only way out is a button, so a choice is always
		// sent.
		setCancelable(false);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(button(context, "设为默认铃声", MAKE_DEFAULT, response));
		layout.addView(button(context, "关闭", CLOSE, response));
		setContentView(layout);
	}

	private Button button(Context context, String text, final int action, final Message response) {
		Button button = new Button(context);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same Message object is shared by both buttons; the first one pressed sets
				// arg1 and delivers it.
				response.arg1 = action;
				response.sendToTarget();
				// Closes the dialog right after the single choice is sent.
				dismiss();
			}
		});
		return button;
	}
}
