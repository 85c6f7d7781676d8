/*
 * Shows the installed version name of this app on an about screen. The back button is handled by
 * an AboutBackListener that receives this activity.
 */
package com.solrano.message.message;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

public class MessageAboutAct extends MessageBaseActivity {

	private View backButton = null;
	private TextView versionText = null;

	/**
	 * Asks the package manager about this app's own package. If the lookup fails, the error is
	 * logged and an empty string is returned.
	 */
	private String getVersionName() {
		PackageManager packageManager = this.getPackageManager();
		PackageInfo packInfo;
		String version = "";
		try {
			packInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
			version = packInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_about);
		backButton = findViewById(Id.bt_back);
		backButton.setOnClickListener(new AboutBackListener(this));
		versionText = (TextView) findViewById(Id.message_version_id);

		// The version is read once on creation and is not refreshed on resume.
		String version = getVersionName();
		versionText.setText(version);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
