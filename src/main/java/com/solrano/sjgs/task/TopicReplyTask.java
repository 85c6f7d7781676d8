/*
 * Reads one page of a topic's replies. The chained setters fill topicid, paging and order (page 1
 * of 20, orders 1 unless changed); doInBackground sends them without any login token, and
 * onPostExecute hands the parsed page, or null, to the listener, with result carrying it between
 * the two steps.
 */
package com.solrano.sjgs.task;

import android.app.Activity;
import android.content.Context;

import com.solrano.common.task.Task;
import com.solrano.sjgslib.api.ForumApi;
import com.solrano.sjgslib.pagebean.TopicRlyListPageBean;

/**
 * 读一个帖子的一页回复（replylist.aspx）：页码、每页条数、orders（1 全部，2 只看楼主），新的在前。读不到时 listener 得到 null。
 */
public class TopicReplyTask extends Task {
	public interface TopicReplyLoadOver {
		void onOver(TopicRlyListPageBean result);
	}

	private TopicReplyLoadOver listener;
	private TopicRlyListPageBean result;
	private int page = 1;
	private int topicid;
	private int pagesize = 20;
	private int orders = 1;

	public TopicReplyTask(Activity act) {
		super(act);
	}

	@Override
	protected String doInBackground(String... params) {
		// No lxt pair is sent here, unlike the other tasks, so this call does not depend on
		// LoginHelper; topicid stays 0 if setTopicid is never called.
		result = ForumApi.get("replylist.aspx", TopicRlyListPageBean.class, "topicid", topicid, "p", page, "pagesize",
				pagesize, "orders", orders);
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		if (listener != null) {
			listener.onOver(result);
		}
	}

	/** The reply list needs no login; the context is the activity's. */
	public TopicReplyTask setContext(Context context) {
		return this;
	}

	public TopicReplyTask setListener(TopicReplyLoadOver listener) {
		this.listener = listener;
		return this;
	}

	public TopicReplyTask setPage(int page) {
		this.page = page;
		return this;
	}

	public TopicReplyTask setTopicid(int topicid) {
		this.topicid = topicid;
		return this;
	}

	public TopicReplyTask setPagesize(int pagesize) {
		this.pagesize = pagesize;
		return this;
	}

	public TopicReplyTask setOrders(int orders) {
		this.orders = orders;
		return this;
	}
}
