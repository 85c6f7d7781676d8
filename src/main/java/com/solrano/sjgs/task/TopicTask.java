/*
 * Reads one page of topics for a forum or, with a userid, for a user. The chained setters fill
 * every field, each with a default; doInBackground sends them all with the token read from
 * context, and onPostExecute hands the parsed page, or null, to the listener, with result carrying
 * it between the two steps.
 */
package com.solrano.sjgs.task;

import android.app.Activity;
import android.content.Context;

import com.solrano.common.task.Task;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sjgslib.api.ForumApi;
import com.solrano.sjgslib.pagebean.TopicListPageBean;

/**
 * 读一页帖子（questionlist.aspx）：版块、bibleanswer（2 为问答）、isdeal（0 未解决，1 已解决，-1 不限）、
 * 标题关键字，带上登录者的 lxt（答复的 msgcount 是他的问题收到的回答数）。读不到时 listener 得到 null。
 * With a userid above 0 it reads that user's list instead (typeid 1, 2 or 8; flag passed through).
 */
public class TopicTask extends Task {
	public interface TopicLoadListener {
		void onOver(TopicListPageBean result);
	}

	private Context context;
	private TopicLoadListener listener;
	private TopicListPageBean result;
	private int bibleanswer;
	/**
	 * -1 is the default so that, unless setIsdeal is called, the list mixes solved and unsolved
	 * questions.
	 */
	private int isdeal = -1;
	/**
	 * An empty string rather than null: ForumApi drops only null values, so the keyword pair is
	 * always sent, empty when no search was typed.
	 */
	private String answerkeyword = "";
	private int page = 1;
	private int pagesize = 10;
	private int pid;
	private int forumid;
	private int userid;
	private int flag;
	private int typeid;

	public TopicTask(Activity act) {
		super(act);
		context = act;
	}

	@Override
	protected String doInBackground(String... params) {
		// Every field is sent on each call, including userid, flag and typeid at 0 for a forum
		// list, so the server decides by userid which list to return.
		result = ForumApi.get("questionlist.aspx", TopicListPageBean.class, "forumid", forumid, "pid", pid,
				"bibleanswer", bibleanswer, "isdeal", isdeal, "keyword", answerkeyword, "p", page, "pagesize",
				pagesize, "lxt", new LoginHelper(context).getLxToken(), "userid", userid, "flag", flag, "typeid", typeid);
		return null;
	}

	@Override
	protected void onPostExecute(String s) {
		if (listener != null) {
			listener.onOver(result);
		}
	}

	public TopicTask setContext(Context context) {
		this.context = context;
		return this;
	}

	public TopicTask setListener(TopicLoadListener listener) {
		this.listener = listener;
		return this;
	}

	public TopicTask setBibleanswer(int bibleanswer) {
		this.bibleanswer = bibleanswer;
		return this;
	}

	public TopicTask setIsdeal(int isdeal) {
		this.isdeal = isdeal;
		return this;
	}

	public TopicTask setAnswerKeyWord(String answerkeyword) {
		this.answerkeyword = answerkeyword;
		return this;
	}

	public TopicTask setPage(int page) {
		this.page = page;
		return this;
	}

	public TopicTask setPagesize(int pagesize) {
		this.pagesize = pagesize;
		return this;
	}

	public TopicTask setPid(int pid) {
		this.pid = pid;
		return this;
	}

	public TopicTask setForumid(int forumid) {
		this.forumid = forumid;
		return this;
	}

	/** A user's list instead of a forum's (0: the forum's). */
	public TopicTask setUserid(int userid) {
		this.userid = userid;
		return this;
	}

	public TopicTask setFlag(int flag) {
		this.flag = flag;
		return this;
	}

	/** With a userid: 1 the user's topics, 2 those the user replied to, 8 the user's favourites. */
	public TopicTask setTypeid(int typeid) {
		this.typeid = typeid;
		return this;
	}
}
