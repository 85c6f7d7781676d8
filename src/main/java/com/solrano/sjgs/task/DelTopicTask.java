/*
 * Asks the forum server to delete one topic. setParams gives the user and topic ids,
 * doInBackground sends them with the login token, and onPostExecute hands the parsed answer (or
 * null) to the listener if one is set; result carries it from one step to the other.
 */
package com.solrano.sjgs.task;

import android.app.Activity;
import android.content.Context;

import com.solrano.common.task.Task;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sjgslib.api.ForumApi;
import com.solrano.sjgslib.pagebean.BasePageBean;

/**
 * 删除自己的一个帖子（deltopic.aspx，带登录者的 lxt）。读不到时 listener 得到 null。
 */
public class DelTopicTask extends Task {
	public interface DelTopicOver {
		void onOver(BasePageBean result);
	}

	private Context context;
	private DelTopicOver listener;
	private BasePageBean result;
	private int userid;
	private int topicid;

	public DelTopicTask(Activity act) {
		super(act);
		context = act;
	}

	@Override
	protected String doInBackground(String... params) {
		// The token is read from the context when the request is built, so a setContext call only
		// counts if it comes before the task runs.
		result = ForumApi.get("deltopic.aspx", BasePageBean.class, "userid", userid, "topicid", topicid, "lxt",
				new LoginHelper(context).getLxToken());
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		if (listener != null) {
			listener.onOver(result);
		}
	}

	public DelTopicTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public DelTopicTask setParams(int userid, int topicid) {
		this.userid = userid;
		this.topicid = topicid;
		return this;
	}

	public DelTopicTask setListener(DelTopicOver listener) {
		this.listener = listener;
		return this;
	}
}
