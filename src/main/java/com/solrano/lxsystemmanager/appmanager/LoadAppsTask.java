/*
 * Calls the fragment's scanApps on a background thread. It skips the call when the fragment is
 * detached, that is, when getActivity() returns null.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.os.AsyncTask;

/** 在后台扫描已安装的应用 */
class LoadAppsTask extends AsyncTask<String, Void, Void> {
	final AppListFragment fragment;

	LoadAppsTask(AppListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected Void doInBackground(String... params) {
		if (fragment.getActivity() != null) {
			fragment.scanApps();
		}
		return null;
	}
}
