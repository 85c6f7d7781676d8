/*
 * Runs TopicApi.getFaceList on AsyncTask's parallel thread pool rather than the default serial
 * executor, then hands the result to the listener on the main thread.
 */
package com.solrano.sendtopic.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.solrano.sendtopic.api.TopicApi;
import com.solrano.sjgslib.pagebean.FaceInfosJsonBean;

/**
 * 取服务器的表情包列表；结果（读不到时为 null）在主线程交给 listener。
 */
public class FaceTask extends AsyncTask<Void, Void, FaceInfosJsonBean> {
	public interface FaceLoadListener {
		void onOver(FaceInfosJsonBean result);
	}

	private final Activity activity;
	private FaceLoadListener listener;

	public FaceTask(Activity activity) {
		this.activity = activity;
	}

	public FaceTask setListener(FaceLoadListener listener) {
		this.listener = listener;
		return this;
	}

	public void exec() {
		executeOnExecutor(THREAD_POOL_EXECUTOR);
	}

	@Override
	protected FaceInfosJsonBean doInBackground(Void... params) {
		FaceInfosJsonBean result = new TopicApi().getFaceList();
		return result != null && result.errortype == 0 ? result : null;
	}

	@Override
	protected void onPostExecute(FaceInfosJsonBean result) {
		// Skipped when no listener is set or the activity is finishing, so callers need not guard
		// against a closing screen.
		if (listener != null && !activity.isFinishing()) {
			listener.onOver(result);
		}
	}
}
