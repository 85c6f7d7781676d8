package com.solrano.common.task;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * A task of an Activity: doInBackground off the UI thread, then onPostExecute on it; exec() runs
 * it on the shared thread pool.
 */
public abstract class Task extends AsyncTask<String, Void, String> {
	protected Activity act;

	public Task(Activity act) {
		this.act = act;
	}

	public void exec() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
