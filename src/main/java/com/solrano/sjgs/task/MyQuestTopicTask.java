/*
 * Reads one page of a user's questions with their Q&A record. The chained setters fill userid,
 * typeid and paging (page 1 of 10 rows unless changed); doInBackground sends them with the token
 * LoginHelper gives for act, and onPostExecute passes the parsed page, or null, to the listener,
 * with result carrying it between the two steps.
 */
package com.solrano.sjgs.task;

import android.app.Activity;

import com.solrano.common.task.Task;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sjgslib.api.ForumApi;
import com.solrano.sjgslib.pagebean.MyQuestioinTopicPageBean;

/**
 * 读一个用户的问题（myquestion.aspx）：typeid 1 他提的，2 他回答过的，一页，连同他的问答记录；带上登录者的 lxt。读不到时
 * listener 得到 null。
 */
public class MyQuestTopicTask extends Task {
	public interface MyQuestioinTopicLoadListener {
		void onOver(MyQuestioinTopicPageBean result);
	}

	private MyQuestioinTopicLoadListener listener;
	private MyQuestioinTopicPageBean result;
	private int userid;
	private int typeid;
	private int page = 1;
	private int pagesize = 10;

	public MyQuestTopicTask(Activity act) {
		super(act);
	}

	@Override
	protected String doInBackground(String... params) {
		// userid and typeid default to 0 and are sent as 0 if never set, since ForumApi leaves out
		// only null values.
		result = ForumApi.get("myquestion.aspx", MyQuestioinTopicPageBean.class, "userid", userid, "typeid", typeid,
				"p", page, "pagesize", pagesize, "lxt", new LoginHelper(act).getLxToken());
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		if (listener != null) {
			listener.onOver(result);
		}
	}

	public MyQuestTopicTask setListener(MyQuestioinTopicLoadListener listener) {
		this.listener = listener;
		return this;
	}

	public MyQuestTopicTask setUserid(int userid) {
		this.userid = userid;
		return this;
	}

	public MyQuestTopicTask setTypeid(int typeid) {
		this.typeid = typeid;
		return this;
	}

	public MyQuestTopicTask setPage(int page) {
		this.page = page;
		return this;
	}

	public MyQuestTopicTask setPagesize(int pagesize) {
		this.pagesize = pagesize;
		return this;
	}
}
