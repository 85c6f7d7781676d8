/*
 * Searches stored push settings for the activity's userId by keyword in the background. On the UI
 * thread it replaces blackUsers with the matches and notifies the adapter.
 */
package com.solrano.message.message;

import android.os.AsyncTask;

import com.solrano.message.lexunframemessageback.dao.PushSettingDao;
import com.solrano.message.lexunframemessageback.bean.PushSettingBean;

import java.util.List;

public class UnreceiveSearchTask extends AsyncTask {
	
	final MessageUnreceiveActivity activity;
	
	public UnreceiveSearchTask(MessageUnreceiveActivity activity){
		this.activity = activity;
	}
	
	protected List<PushSettingBean> searchPushSettings(String... param) {
		try {
			PushSettingDao dao = new PushSettingDao(activity.context);
			// The first argument is the keyword. Calling execute with no arguments throws inside
			// the try and returns null.
			String search = param[0];
			// A null or empty keyword returns null without running a query.
			if (search != null && search.length() != 0) {
				return dao.queryByKeyword(activity.userId, search);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	protected void showSearchResults(List<PushSettingBean> result) {
		super.onPostExecute(result);
		// A null result leaves the list as it is, so an empty keyword does not bring back the full
		// list. An empty non-null result clears the list.
		if (result != null) {
			activity.blackUsers.clear();
			activity.blackUsers.addAll(result);
			if (activity.blackUserAdapter != null) {
				activity.blackUserAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return searchPushSettings(java.util.Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		showSearchResults((List<PushSettingBean>) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
