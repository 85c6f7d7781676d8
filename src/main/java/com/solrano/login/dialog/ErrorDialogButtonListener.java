/*
 * Dismisses the dialog passed in at construction when the button is clicked; the dialog is created
 * elsewhere.
 */
package com.solrano.login.dialog;

import android.app.Dialog;
import android.view.View;

/** The error dialog's button closes it. */
class ErrorDialogButtonListener implements View.OnClickListener {
	private final Dialog dialog;

	ErrorDialogButtonListener(Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
