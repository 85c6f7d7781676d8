/*
 * Shows short toasts through one shared custom-layout Toast, created on the first call and reused
 * afterwards. Later calls with different text update the shared TextView before showing. All state
 * is static, so every caller shares the same toast and text.
 */
package com.solrano.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

public class ToastHelper {
	protected static Toast toast = null;
	static TextView toastText;
	private static String lastText;
	private static long lastShownTime = 0;
	private static long currentTime = 0;
	public static void showToast(Context context, int resId) {
		// Resolves the string resource and delegates to the text overload.
		showToast(context, context.getString(resId));
	}

	public static void showToast(Context context, String text) {
		try {
			if (toast == null) {
				toast = createToast(context, text);
				toast.show();
				lastShownTime = System.currentTimeMillis();
			} else {
				currentTime = System.currentTimeMillis();
				if (text.equals(lastText)) {
					if (currentTime - lastShownTime > 0) {
						toast.show();
					}
				} else {
					lastText = text;
					setText(text);
					toast.show();
				}
			}
			lastShownTime = currentTime;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	public static void setText(String content){
		// Needs createToast to have set toastText; before the first showToast this throws
		// NullPointerException.
		toastText.setText(content);
	}
	private static Toast createToast(Context context, String text) {
		View layout = LayoutInflater.from(context).inflate(Layout.my_toast, null);
        toastText = (TextView) layout.findViewById(Id.id_show_text);
        toastText.setText(text);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        return toast;
	}
}
