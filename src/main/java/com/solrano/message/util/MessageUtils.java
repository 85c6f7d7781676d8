package com.solrano.message.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.common.user.UserInfo;
import com.solrano.message.dialog.LoadingDialog;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.solrano.sjgsparts.Style;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * The message part's shared helpers: the network and the SD card, where chat files are kept, sizes
 * and durations as text, opening files, the two-button and input dialogs, the one loading dialog
 * (LoadingDialog) that every show and dismiss below shares, and short tips.
 */
public class MessageUtils {
	/** The chat files' folder on the SD card. */
	private static final String SD_DIR = "examplecorp/sjgs/message";
	/** How long showTipPopup's tip stays, in milliseconds. */
	private static final long POPUP_DURATION = 2000L;

	/** The message server's session id of this login (UserInfo.sessionId). */
	public static int getSessionId(Context context) {
		return UserInfo.sessionId;
	}

	/** Whether a network is connected. */
	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** Whether the connected network is Wi-Fi. */
	@SuppressWarnings("deprecation")
	public static boolean isWifi(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	@SuppressWarnings("deprecation")
	private static NetworkInfo activeNetwork(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** Whether a message that failed may be sent again now: only with a network. */
	public static boolean canResend(Context context) {
		return isNetworkAvailable(context);
	}

	/** Whether an SD card is mounted and writable. */
	public static boolean hasSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The same as hasSdCard. */
	public static boolean isSdCardAvailable() {
		return hasSdCard();
	}

	/**
	 * The folder chat files are kept in (Constants.imageDir, videoDir and MAP_DIR are made under it):
	 * examplecorp/sjgs/message on the SD card, or the app's own files folder without one.
	 */
	public static String getStorageDir(Context context) {
		if (hasSdCard()) {
			return new File(Environment.getExternalStorageDirectory(), SD_DIR).getAbsolutePath();
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/** The same as getStorageDir. */
	public static String getRootPath(Context context) {
		return getStorageDir(context);
	}

	/** Seconds as minutes and seconds: 75 gives "01:15". */
	public static String formatDuration(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** A byte count with its unit, to two decimals at most: 512 gives "512B", 1536 "1.5KB", 104857600 "100MB". */
	public static String formatFileSize(long size) {
		DecimalFormat format = new DecimalFormat("0.##");
		if (size < 1024L) {
			return Math.max(size, 0) + "B";
		}
		if (size < 1024L * 1024) {
			return format.format(size / 1024.0) + "KB";
		}
		if (size < 1024L * 1024 * 1024) {
			return format.format(size / (1024.0 * 1024)) + "MB";
		}
		return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** The same as formatFileSize. */
	public static String formatSize(long size) {
		return formatFileSize(size);
	}

	/** An intent that opens the file with an app for its type (any app when the type is unknown). */
	public static Intent getOpenFileIntent(String path) {
		String type = FileOps.getMimeType(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(path)), type != null ? type : "*/*");
		return intent;
	}

	/** Plays the video file in a video player; nothing happens when there is none. */
	public static void openVideo(String path, Context context) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** On logout: forgets the message session and removes the app's notifications. */
	public static void clearLocalData(Context context) {
		UserInfo.sessionId = 0;
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancelAll();
		}
	}

	/** The same as showConfirmDialog. */
	public static Dialog showDialog(Context context, View.OnClickListener okListener,
			View.OnClickListener cancelListener, String okText, String cancelText, String message, String title) {
		return showConfirmDialog(context, okListener, cancelListener, okText, cancelText, message, title);
	}

	/**
	 * Shows the message with an OK and a Cancel button. A press closes the dialog, then calls that
	 * button's listener (null: none) with the button. Null texts and title take the defaults
	 * (确定, 取消, 提示).
	 */
	public static Dialog showConfirmDialog(Context context, View.OnClickListener okListener,
			View.OnClickListener cancelListener, String okText, String cancelText, String message, String title) {
		Dialog dialog = twoButtonDialog(context, okText, cancelText, title);
		((TextView) dialog.findViewById(Id.pmsg_dialog_message)).setText(message);
		dialog.findViewById(Id.pmsg_dialog_ok).setOnClickListener(new CloseAndCall(dialog, okListener));
		dialog.findViewById(Id.pmsg_dialog_cancel).setOnClickListener(new CloseAndCall(dialog, cancelListener));
		dialog.show();
		return dialog;
	}

	/**
	 * Asks for a name: an input of at most maxLength characters holding text, with the hint hintRes,
	 * under the title titleRes. OK with a blank input calls listener.onEmptyName and the dialog stays;
	 * otherwise the dialog closes and listener.onNameConfirmed gets the trimmed text. Cancel closes
	 * it and calls cancelListener (null: none). Null button texts take the defaults.
	 */
	public static Dialog showInputDialog(Context context, final GroupNameInputListener listener,
			View.OnClickListener cancelListener, int titleRes, String okText, String cancelText, int maxLength,
			int hintRes, String text) {
		final Dialog dialog = twoButtonDialog(context, okText, cancelText, context.getString(titleRes));
		dialog.findViewById(Id.pmsg_dialog_message).setVisibility(View.GONE);
		final EditText input = (EditText) dialog.findViewById(Id.pmsg_dialog_input);
		input.setVisibility(View.VISIBLE);
		if (maxLength > 0) {
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		input.setHint(hintRes);
		input.setText(text == null ? "" : text);
		input.setSelection(input.getText().length());
		dialog.findViewById(Id.pmsg_dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = input.getText().toString().trim();
				if (name.length() == 0) {
					if (listener != null) {
						listener.onEmptyName();
					}
					return;
				}
				dialog.dismiss();
				if (listener != null) {
					listener.onNameConfirmed(name);
				}
			}
		});
		dialog.findViewById(Id.pmsg_dialog_cancel).setOnClickListener(new CloseAndCall(dialog, cancelListener));
		dialog.show();
		return dialog;
	}

	private static Dialog twoButtonDialog(Context context, String okText, String cancelText, String title) {
		Dialog dialog = new Dialog(context, Style.solrano_pmsg_confirm_dialog);
		dialog.setContentView(Layout.solrano_pmsg_confirm_dialog);
		dialog.setCancelable(true);
		((TextView) dialog.findViewById(Id.pmsg_dialog_title))
				.setText(title != null ? title : context.getString(Strings.pmsg_dialog_title));
		((Button) dialog.findViewById(Id.pmsg_dialog_ok))
				.setText(okText != null ? okText : context.getString(Strings.pmsg_dialog_ok));
		((Button) dialog.findViewById(Id.pmsg_dialog_cancel))
				.setText(cancelText != null ? cancelText : context.getString(Strings.pmsg_dialog_cancel));
		return dialog;
	}

	/** A button's click: closes the dialog, then hands the click on. */
	private static class CloseAndCall implements View.OnClickListener {
		private final Dialog dialog;
		private final View.OnClickListener listener;

		CloseAndCall(Dialog dialog, View.OnClickListener listener) {
			this.dialog = dialog;
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			if (listener != null) {
				listener.onClick(v);
			}
		}
	}

	/** Shows the loading dialog with the text; back closes it. */
	public static void showLoading(Context context, String text) {
		LoadingDialog.showLoading(context, text, true);
	}

	/** Shows the loading dialog with the string textRes. */
	public static void showLoading(Context context, int textRes, boolean cancelable) {
		LoadingDialog.showLoading(context, context.getString(textRes), cancelable);
	}

	/** Closes the loading dialog. */
	public static void dismissLoading() {
		LoadingDialog.dismissLoading();
	}

	/** Shows the loading dialog with the string textRes. */
	public static void showProgress(Context context, int textRes, boolean cancelable) {
		LoadingDialog.showLoading(context, context.getString(textRes), cancelable);
	}

	/** Shows the loading dialog with the text. */
	public static void showProgress(Context context, String text, boolean cancelable) {
		LoadingDialog.showLoading(context, text, cancelable);
	}

	/** Closes the loading dialog. */
	public static void dismissProgress() {
		LoadingDialog.dismissLoading();
	}

	/** Closes the loading dialog. */
	public static void hideProgress() {
		LoadingDialog.dismissLoading();
	}

	/** Shows the loading dialog with the text; back closes it. */
	public static void showProgressDialog(Context context, String text) {
		LoadingDialog.showLoading(context, text, true);
	}

	/** Shows the loading dialog with the text. */
	public static void showProgressDialog(Context context, String text, boolean cancelable) {
		LoadingDialog.showLoading(context, text, cancelable);
	}

	/** Closes the loading dialog. */
	public static void dismissProgressDialog() {
		LoadingDialog.dismissLoading();
	}

	/** The text as a short toast. */
	public static void showTip(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The icon over the text in a small window in the middle of anchor (a view of activity's
	 * screen), for two seconds; nothing while the activity is finishing.
	 */
	public static void showTipPopup(Activity activity, View anchor, int icon, String text) {
		if (activity == null || anchor == null || activity.isFinishing()) {
			return;
		}
		View content = LayoutInflater.from(activity).inflate(Layout.solrano_pmsg_tip_dialog, null);
		if (icon != 0) {
			((ImageView) content.findViewById(Id.pmsg_tip_icon)).setImageResource(icon);
		}
		((TextView) content.findViewById(Id.pmsg_tip_text)).setText(text);
		final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		try {
			popup.showAtLocation(anchor, Gravity.CENTER, 0, 0);
		} catch (RuntimeException e) {
			return;
		}
		anchor.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (popup.isShowing()) {
					popup.dismiss();
				}
			}
		}, POPUP_DURATION);
	}
}
