package com.solrano.message.group;

import android.os.AsyncTask;

/** Loads the invite screen's first page (the account's friends) when it opens. */
class UserLoadTask extends AsyncTask<Void, Void, Void> {
	final InviteGroupAct activity;

	UserLoadTask(InviteGroupAct activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		activity.isLoading = true;
	}

	@Override
	protected Void doInBackground(Void... params) {
		InviteLoadMoreThread.load(activity);
		return null;
	}
}
