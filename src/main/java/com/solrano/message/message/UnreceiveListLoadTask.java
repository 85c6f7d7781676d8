/*
 * Loads stored push settings for the activity's userId from PushSettingDao in the background. On
 * the UI thread it then copies them into blackUsers and switches between showing the list with its
 * edit bar and showing the empty view.
 */
package com.solrano.message.message;

import android.os.AsyncTask;
import android.view.View;

import com.solrano.message.lexunframemessageback.dao.PushSettingDao;
import com.solrano.message.lexunframemessageback.bean.PushSettingBean;

import java.util.List;

public class UnreceiveListLoadTask extends AsyncTask {
	
	final MessageUnreceiveActivity activity;
	
	public UnreceiveListLoadTask(MessageUnreceiveActivity activity){
		this.activity = activity;
	}
	
	/**
	 * The parameters are unused, and the query passes 2 alongside userId. An exception is printed
	 * and returns null, which is shown like an empty result.
	 */
	protected List<PushSettingBean> loadPushSettings(String... param) {
		try {
			PushSettingDao dao = new PushSettingDao(activity.context);
			return dao.queryPushSettings(activity.userId, 2);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	protected void showPushSettings(List<PushSettingBean> result) {
		super.onPostExecute(result);
		// A non-empty result replaces blackUsers and shows the list. A null or empty result shows
		// the empty view and hides the list and edit bar, but leaves blackUsers untouched.
		if (result != null && result.size() > 0) {
			activity.blackUsers.clear();
			activity.blackUsers.addAll(result);
			activity.listView.setVisibility(View.VISIBLE);
			if (activity.blackUserAdapter != null) {
				activity.blackUserAdapter.notifyDataSetChanged();
			}
			activity.emptyView.setVisibility(View.GONE);
			activity.editMiddleView.setVisibility(View.VISIBLE);
		}else{
			activity.emptyView.setVisibility(View.VISIBLE);
			activity.editMiddleView.setVisibility(View.GONE);
			activity.listView.setVisibility(View.GONE);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		// The raw Object arguments are copied into a String array, and a non-String argument
		// throws ArrayStoreException here.
		return loadPushSettings(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		// This unchecked cast relies on doInBackground returning a List of PushSettingBean or
		// null.
		showPushSettings((List<PushSettingBean>) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
