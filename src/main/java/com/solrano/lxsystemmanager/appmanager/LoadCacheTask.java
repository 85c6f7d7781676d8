/*
 * Lists dalvik cache files off the main thread with the fragment's cacheHelper. Back on the main
 * thread, it replaces the fragment's list, redraws it and shows the count.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/** 在后台列出 dalvik 缓存 */
class LoadCacheTask extends AsyncTask<String, Void, List<AppInfo>> {
	final CacheFragment fragment;
	private final Context context;

	LoadCacheTask(CacheFragment fragment) {
		this.fragment = fragment;
		// The task must be built while the fragment is attached, because getActivity() is null
		// otherwise and this line throws.
		this.context = fragment.getActivity().getApplicationContext();
	}

	@Override
	protected List<AppInfo> doInBackground(String... params) {
		return fragment.cacheHelper.scan(context);
	}

	@Override
	protected void onPostExecute(List<AppInfo> items) {
		fragment.apps.clear();
		fragment.apps.addAll(items);
		fragment.adapter.notifyDataSetChanged();
		fragment.headText.setText("共" + items.size() + "个dalvik缓存");
	}
}
