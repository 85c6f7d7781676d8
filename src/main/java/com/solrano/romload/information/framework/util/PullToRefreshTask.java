package com.solrano.romload.information.framework.util;

import android.app.Activity;
import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The work of a pull to refresh: doWorking runs in the background, then the list's refresh header
 * closes and onCompleted runs on the UI thread.
 */
public class PullToRefreshTask extends AsyncTask<Void, Void, Void> {

	public interface PullToRefreshWork {
		void doWorking();

		void onCompleted();
	}

	private Activity context;
	private PullToRefreshListView listView;
	private PullToRefreshWork listener;

	public PullToRefreshTask(Activity context) {
		this.context = context;
	}

	public PullToRefreshTask setContext(Activity context) {
		this.context = context;
		return this;
	}

	public PullToRefreshTask setPullToRefreshListView(PullToRefreshListView listView) {
		this.listView = listView;
		return this;
	}

	public PullToRefreshTask setListener(PullToRefreshWork listener) {
		this.listener = listener;
		return this;
	}

	public void exec() {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (listener != null) {
			listener.doWorking();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (listView != null) {
			listView.onRefreshComplete();
		}
		if (listener != null && !context.isFinishing()) {
			listener.onCompleted();
		}
	}
}
