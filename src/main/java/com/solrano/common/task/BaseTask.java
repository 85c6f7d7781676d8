/*
 * Runs background work in two steps: doInBackground and onPostExecute are final and forward to
 * runInBackground and onFinish, so subclasses override those hooks instead. start and startLogin
 * execute the task with one empty parameter.
 */
package com.solrano.common.task;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Runs runInBackground off the UI thread, then onFinish (which calls onFinished) on it.
 */
public abstract class BaseTask extends AsyncTask<String, Void, String> {
	protected Activity activity;

	public BaseTask(Activity activity) {
		this.activity = activity;
	}

	protected abstract String runInBackground(String... params);

	@Override
	protected final String doInBackground(String... params) {
		return runInBackground(params);
	}

	@Override
	protected final void onPostExecute(String result) {
		onFinish(result);
	}

	protected void onFinish(String result) {
		onFinished(result);
	}

	protected void onFinished(String result) {
	}

	public void start() {
		// An AsyncTask runs only once, so a second start on the same instance throws.
		execute("");
	}

	public void startLogin() {
		start();
	}
}
