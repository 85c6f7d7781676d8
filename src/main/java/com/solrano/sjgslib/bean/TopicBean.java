package com.solrano.sjgslib.bean;

/**
 * A topic of a forum list (a question on the Q&A lists): dates in milliseconds; tstate 0 open, 1
 * solved, 2 locked; status 0x20 open, 0x10 closed; cid 1 a question; score its bounty; in
 * a topic's detail, readtotal its reads and rank the author's rank (段).
 */
public class TopicBean {
	public int topicid;
	public String title;
	public int topictype;
	public String color;
	public int score;
	public long credate;
	public long rlydate;
	public int rlycount;
	public int userid;
	public String nick;
	public String headimg;
	public int tstate;
	public int status;
	public int cid;
	public int istop;
	public int isgood;
	public int state;
	public int downcount;
	public int readtotal;
	public int rank;
	public int isFoot;
}
