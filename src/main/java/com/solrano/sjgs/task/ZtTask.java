/*
 * Loads one page of the Zt list for a forum through ZtOperate and hands it to a listener. Setters
 * configure the page, page size, forum, context and listener. doInBackground keeps the response in
 * result. onPostExecute copies the response's total back into the task and stamps the requested
 * page size on the response before notifying the listener.
 */
package com.solrano.sjgs.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.ZtOperate;
import com.solrano.sjgslib.pagebean.ZtListPageBean;

public class ZtTask extends Task {
	public interface ZtLoadListener {
		void onOver(ZtListPageBean pagebean);
	}

	private Context context;
	private ZtListPageBean result;
	private ZtLoadListener listener;
	private int pid = 0;
	private int forumid = 0;
	private int userid = 0;
	private int pageindex = 1;
	private int pagesize = 10;
	private int total = 0;

	public ZtTask(Activity act) {
		super(act);

	}

	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
		if (result != null) {
			// The stored total is what a later doInBackground on this same instance passes to
			// GetZtList.
			total = result.total;
			result.pagesize = pagesize;
		}
		if (listener != null) {
			Log.v("HXYTASK", "onPostExecute" + result);
			listener.onOver(result);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... p) {
		ZtOperate zt = new ZtOperate(context);
		// While forumid is still 0 nothing is fetched, and the listener gets null.
		if (forumid > 0) {
			result = zt.GetZtList(pid, forumid, pageindex, pagesize, total);
		}
		return null;
	}

	public ZtTask setPage(int _page) {
		pageindex = _page;
		return this;
	}

	public ZtTask setPagesize(int _pagesize) {
		pagesize = _pagesize;
		return this;
	}

	public ZtTask setContext(Context _context) {
		context = _context;
		return this;
	}

	public ZtTask setForumid(int _forumid) {
		forumid = _forumid;
		return this;
	}

	public ZtTask setListener(ZtLoadListener _listener) {
		listener = _listener;
		return this;
	}

}
