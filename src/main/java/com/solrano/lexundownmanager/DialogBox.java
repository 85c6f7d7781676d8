/*
 * Builds and shows an AlertDialog at once, with OK and cancel buttons that call the listener when
 * one is set.
 */
package com.solrano.lexundownmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * A shown question with OK and cancel; both go to the listener, which closes it with dialogMiss.
 */
public class DialogBox {
	public interface OnDialogBoxButtonClick {
		void onOk();

		void onCancel();
	}

	private final AlertDialog dialog;
	/**
	 * This is set after construction; a tap before setListener reaches no listener.
	 */
	private OnDialogBoxButtonClick listener;

	/**
	 * show() runs here, so act must be a live Activity and the call must come from the UI thread.
	 */
	public DialogBox(Activity act, String msg) {
		dialog = new AlertDialog.Builder(act).setMessage(msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onOk();
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (listener != null) {
							listener.onCancel();
						}
					}
				}).show();
	}

	public void setListener(OnDialogBoxButtonClick listener) {
		this.listener = listener;
	}

	public void dialogMiss() {
		// Closes the dialog; the listener calls this from onOk or onCancel.
		dialog.dismiss();
	}
}
