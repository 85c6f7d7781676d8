package com.solrano.daquan.information.framework.controller;

import android.os.AsyncTask;

import com.solrano.daquan.information.framework.exception.IException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs a model call in the background and hands its result, or its failure, to a callback on the
 * UI thread. Each task is kept under its key until it ends, so cancel(key) can stop it.
 */
public abstract class BaseController {

	private final Map<Object, AsyncTask<?, ?, ?>> tasks = new HashMap<Object, AsyncTask<?, ?, ?>>();

	/** 后台执行的工作 */
	public interface DoAsyncTaskCallback<P, R> {
		@SuppressWarnings("unchecked")
		R doAsyncTask(P... params) throws IException, OutOfMemoryError, IOException;
	}

	/** 界面更新回调, called on the UI thread */
	public interface UpdateViewAsyncCallback<R> {
		void onPreExecute();

		void onPostExecute(R result);

		void onCancelled();

		void onException(IException ie);
	}

	/** A callback that also hears of other exceptions and errors; the rest does nothing unless overridden. */
	public abstract static class CommonUpdateViewAsyncCallback<R> implements UpdateViewAsyncCallback<R> {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onCancelled() {
		}

		public void onException(Exception e) {
		}

		public void onError(Error error) {
		}
	}

	@SuppressWarnings("unchecked")
	protected <P, R> void doAsyncTask(final Object key, final UpdateViewAsyncCallback<R> callback,
			final DoAsyncTaskCallback<P, R> work, P... params) {
		AsyncTask<P, Void, R> task = new AsyncTask<P, Void, R>() {
			private Throwable failure;

			@Override
			protected void onPreExecute() {
				callback.onPreExecute();
			}

			@Override
			protected R doInBackground(P... args) {
				try {
					return work.doAsyncTask(args);
				} catch (Exception e) {
					failure = e;
				} catch (Error e) {
					failure = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(R result) {
				tasks.remove(key, this);
				if (failure instanceof IException) {
					callback.onException((IException) failure);
				} else if (failure instanceof Exception) {
					if (callback instanceof CommonUpdateViewAsyncCallback) {
						((CommonUpdateViewAsyncCallback<R>) callback).onException((Exception) failure);
					} else {
						callback.onException(new IException((Exception) failure));
					}
				} else if (failure != null) {
					if (!(callback instanceof CommonUpdateViewAsyncCallback)) {
						throw (Error) failure;
					}
					((CommonUpdateViewAsyncCallback<R>) callback).onError((Error) failure);
				} else {
					callback.onPostExecute(result);
				}
			}

			@Override
			protected void onCancelled() {
				tasks.remove(key, this);
				callback.onCancelled();
			}
		};
		tasks.put(key, task);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}

	/** 取消key对应的任务 */
	public void cancel(Object key) {
		AsyncTask<?, ?, ?> task = tasks.remove(key);
		if (task != null) {
			task.cancel(true);
		}
	}
}
