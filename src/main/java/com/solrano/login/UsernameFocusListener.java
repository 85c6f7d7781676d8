/*
 * Reacts to focus on LoginAct's user-id field: gaining focus collapses the saved-user list and
 * shows the clear icon if there is text, while losing focus hides the clear icon.
 */
package com.solrano.login;

import android.util.Log;
import android.view.View;

import com.solrano.sjgsparts.Drawable2;

class UsernameFocusListener implements View.OnFocusChangeListener {

	final LoginAct loginActivity;
	
	UsernameFocusListener(LoginAct loginactivity) {
		super();
		loginActivity = loginactivity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		if (hasFocus) {
			// Collapses the list only if it is showing, and resets the toggle button's image with
			// it.
			if (loginActivity.oldUserLayout.getVisibility() != View.GONE) {
				loginActivity.showLogButton.setImageResource(Drawable2.login_downlog);
				loginActivity.oldUserLayout.setVisibility(View.GONE);
				Log.e("username.setOnFocusChangeList",
						"userTableLyout.setVisibility(View.GONE)");
			}

		}

		if (hasFocus) {
			if (loginActivity.idEdit.getText().toString().length() > 0)
			{
				loginActivity.clearIdView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			loginActivity.clearIdView.setVisibility(View.GONE);
		}
	}
}
