package com.solrano.romload.information.framework.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * The work of a pull to refresh: once the task comes back, doWorking runs on the UI thread (it may
 * touch the list's views), then the list's refresh header closes and onCompleted runs.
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

	/** A Context that is no Activity leaves the one the task was made with. */
	public PullToRefreshTask setContext(Context context) {
		if (context instanceof Activity) {
			this.context = (Activity) context;
		}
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
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (listener != null) {
			listener.doWorking();
		}
		if (listView != null) {
			listView.onRefreshComplete();
		}
		if (listener != null && !context.isFinishing()) {
			listener.onCompleted();
		}
	}
}
