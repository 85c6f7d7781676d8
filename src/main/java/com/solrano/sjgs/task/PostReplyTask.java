/*
 * Posts a reply to a topic. The setters give the topic, the quoted reply and the text;
 * doInBackground sends them as a form body with the token read from context, and onPostExecute
 * hands the parsed answer, or null, to the listener, with result carrying it between the two
 * steps.
 */
package com.solrano.sjgs.task;

import android.app.Activity;
import android.content.Context;

import com.solrano.common.task.Task;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sjgslib.api.ForumApi;
import com.solrano.sjgslib.pagebean.WriteRlyPageBean;

/**
 * 回复一个帖子（writereply.aspx，表单 POST，带登录者的 lxt）：内容与被回复的楼（refid，0 为不引用）。读不到时 listener 得到 null。
 */
public class PostReplyTask extends Task {
	public interface PostReplyOver {
		void onOver(WriteRlyPageBean result);
	}

	private Context context;
	private PostReplyOver listener;
	private WriteRlyPageBean result;
	private int topicid;
	private int refid;
	private String message;

	public PostReplyTask(Activity act) {
		super(act);
		context = act;
	}

	@Override
	protected String doInBackground(String... params) {
		// A message left null is dropped from the form by ForumApi, which skips null values, so
		// the server then receives no message field at all.
		result = ForumApi.post("writereply.aspx", WriteRlyPageBean.class, "lxt", new LoginHelper(context).getLxToken(),
				"topicid", topicid, "refid", refid, "message", message);
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		if (listener != null) {
			listener.onOver(result);
		}
	}

	public PostReplyTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public PostReplyTask setListener(PostReplyOver listener) {
		this.listener = listener;
		return this;
	}

	public PostReplyTask setTopicid(int topicid) {
		this.topicid = topicid;
		return this;
	}

	public PostReplyTask setRefid(int refid) {
		this.refid = refid;
		return this;
	}

	public PostReplyTask setMessage(String message) {
		this.message = message;
		return this;
	}
}
