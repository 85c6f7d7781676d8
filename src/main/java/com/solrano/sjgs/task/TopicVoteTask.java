/*
 * Runs one topic vote through TopicOperate and reports the response to a listener. Callers chain
 * setParams and setListener before running the task. doInBackground stores the vote response in
 * the result field instead of returning it, and onPostExecute passes that field to the listener.
 */
package com.solrano.sjgs.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.data.TopicOperate;
import com.solrano.sjgslib.pagebean.BasePageBean;

public class TopicVoteTask extends Task {
	public interface TopicVoteListener {
		void onOver(BasePageBean pagebean);
	}

	private Context context;
	private BasePageBean result;
	private TopicVoteListener listener;
	private int topicid;
	private int itemid;
	private int forumid;
	private int topictype;

	public TopicVoteTask(Activity act) {
		super(act);
		context = act;

	}

	@Override
	protected void onPostExecute(String _result) {
		super.onPostExecute(_result);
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
		TopicOperate ado = new TopicOperate(context);
		// Both ids must be positive; otherwise no request is made and the listener receives null.
		if (topicid > 0 && itemid > 0) {
			result = ado.TopicVote(this.topicid, this.itemid, this.forumid,
					this.topictype);
		}
		// The returned string is unused; the outcome travels only through result.
		return null;
	}


	public TopicVoteTask setParams(int _topicid, int _itemid, int _forumid,int _topictype) {
		topicid = _topicid;
		itemid = _itemid;
		forumid = _forumid;
		topictype = _topictype;
		return this;
	}

	public TopicVoteTask setListener(TopicVoteListener _listener) {
		listener = _listener;
		return this;
	}

}
