/*
 * Swaps the transformation method of the screen's newPwdEdit each time the box's checked state
 * changes, so the typed text itself is never altered.
 */
package com.solrano.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

/** Shows or hides the new password as the box is ticked. */
class ShowPasswordListener implements CompoundButton.OnCheckedChangeListener {
	final NewPwdAct activity;

	ShowPasswordListener(NewPwdAct activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// Ticked shows the characters as typed; unticked masks them with dots again.
		activity.newPwdEdit.setTransformationMethod(checked ? HideReturnsTransformationMethod.getInstance()
				: PasswordTransformationMethod.getInstance());
	}
}
