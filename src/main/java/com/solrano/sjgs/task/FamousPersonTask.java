/*
 * Reads one page of a forum's top answerers. The chained setters fill forumid, typeid and paging
 * (page 1 of 10 rows unless changed); doInBackground sends them with the token LoginHelper gives
 * for act, and onPostExecute passes the parsed page, or null, to the listener, with result
 * carrying it between the two steps.
 */
package com.solrano.sjgs.task;

import android.app.Activity;

import com.solrano.common.task.Task;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sjgslib.api.ForumApi;
import com.solrano.sjgslib.pagebean.TopAswscorePageBean;

/**
 * 读问答达人的一页（topanswerers.aspx）：typeid 1 近七天，2 全部，按最佳答案所得悬赏排名；带上登录者的 lxt。读不到时
 * listener 得到 null。
 */
public class FamousPersonTask extends Task {
	public interface FamousPersonListener {
		void onOver(TopAswscorePageBean result);
	}

	private FamousPersonListener listener;
	private TopAswscorePageBean result;
	private int typeid;
	private int forumid;
	private int page = 1;
	private int pagesize = 10;

	public FamousPersonTask(Activity act) {
		super(act);
	}

	@Override
	protected String doInBackground(String... params) {
		// The pairs go out in this order as one query string, and the token is read afresh each
		// time the task runs rather than kept in a field.
		result = ForumApi.get("topanswerers.aspx", TopAswscorePageBean.class, "forumid", forumid, "typeid", typeid,
				"p", page, "pagesize", pagesize, "lxt", new LoginHelper(act).getLxToken());
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		if (listener != null) {
			listener.onOver(result);
		}
	}

	public FamousPersonTask setListener(FamousPersonListener listener) {
		this.listener = listener;
		return this;
	}

	public FamousPersonTask setTypeid(int typeid) {
		this.typeid = typeid;
		return this;
	}

	public FamousPersonTask setForumid(int forumid) {
		this.forumid = forumid;
		return this;
	}

	public FamousPersonTask setPage(int page) {
		this.page = page;
		return this;
	}

	public FamousPersonTask setPagesize(int pagesize) {
		this.pagesize = pagesize;
		return this;
	}
}
