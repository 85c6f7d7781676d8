package com.solrano.message.friend.customer_view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

/**
 * A dialog of choices: the layout given, each of the ids given tapped calls the listener at the
 * same place; it is widthRatio of the screen wide.
 */
public class PicChoiceDialog extends Dialog {
	private final float widthRatio;

	public PicChoiceDialog(Context context, int style, int layout, float widthRatio, int[] ids,
			List<View.OnClickListener> listeners) {
		super(context, style);
		this.widthRatio = widthRatio;
		setContentView(layout);
		for (int i = 0; i < ids.length && i < listeners.size(); i++) {
			View v = findViewById(ids[i]);
			if (v != null) {
				v.setOnClickListener(listeners.get(i));
			}
		}
	}

	@Override
	public void show() {
		super.show();
		Window window = getWindow();
		if (window != null) {
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
			window.setAttributes(params);
		}
	}
}
