package com.solrano.message.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Style;

/**
 * A short tip: an icon over a text, in a small window that closes by itself after its duration
 * (2 seconds unless setDuration says otherwise) and then tells its TipDismissListener.
 */
public class TipDialog extends Dialog {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable closer = new Runnable() {
		@Override
		public void run() {
			if (isShowing()) {
				dismiss();
			}
		}
	};
	private final String text;
	private long duration = 2000L;
	private TipDismissListener dismissListener;

	/**
	 * x and y place the tip's centre as fractions of the screen's width and height (0.5 is the
	 * middle); 0 or less leaves it centred on that axis. icon is a drawable id (0 for none).
	 */
	public TipDialog(Context context, float x, float y, int icon, String text) {
		super(context, Style.solrano_pmsg_tip_dialog);
		this.text = text;
		setContentView(Layout.solrano_pmsg_tip_dialog);
		ImageView iconView = (ImageView) findViewById(Id.pmsg_tip_icon);
		if (icon != 0) {
			iconView.setImageResource(icon);
		}
		((TextView) findViewById(Id.pmsg_tip_text)).setText(text);
		setCanceledOnTouchOutside(true);
		place(x, y);
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				handler.removeCallbacks(closer);
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	private void place(float x, float y) {
		Window window = getWindow();
		if (window == null) {
			return;
		}
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.CENTER;
		params.x = x > 0 ? (int) ((x - 0.5f) * metrics.widthPixels) : 0;
		params.y = y > 0 ? (int) ((y - 0.5f) * metrics.heightPixels) : 0;
		window.setAttributes(params);
	}

	/** How long the tip stays, in milliseconds; 0 or less keeps it until it is touched or closed. */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	/** Told once the tip has closed, however it closed. */
	public void setDismissListener(TipDismissListener listener) {
		this.dismissListener = listener;
	}

	/** Same as setDismissListener. */
	public void setCloseListener(TipDismissListener listener) {
		setDismissListener(listener);
	}

	/**
	 * Shows the tip and starts its timer. Where no window can be shown (a context that is not an
	 * activity) the text is shown as a toast instead, and the listener is told after the duration.
	 */
	@Override
	public void show() {
		try {
			super.show();
		} catch (RuntimeException e) {
			Toast.makeText(getContext().getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (dismissListener != null) {
						dismissListener.onDismiss();
					}
				}
			}, Math.max(duration, 0));
			return;
		}
		handler.removeCallbacks(closer);
		if (duration > 0) {
			handler.postDelayed(closer, duration);
		}
	}
}
