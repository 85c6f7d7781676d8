package com.solrano.common.task;

import android.app.Activity;

/**
 * A BaseTask whose work is doTask and whose result goes to onTaskDone.
 */
public abstract class ActivityTask extends BaseTask {

	public ActivityTask(Activity activity) {
		super(activity);
	}

	protected abstract String doTask(String... params);

	@Override
	protected String runInBackground(String... params) {
		return doTask(params);
	}

	@Override
	protected void onFinished(String result) {
		onTaskDone(result);
	}

	protected void onTaskDone(String result) {
	}
}
