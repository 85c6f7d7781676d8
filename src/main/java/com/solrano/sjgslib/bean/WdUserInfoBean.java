package com.solrano.sjgslib.bean;

/**
 * A user's Q&A record, the head of "my questions": questions asked, answered, answers taken as
 * best, and the bounties those earned.
 */
public class WdUserInfoBean {
	public int userid;
	public String nick;
	public String headimg;
	public int asknum;
	public int answernum;
	public int bestnum;
	public int score;
}
