package com.solrano.sjgslib.bean;

/**
 * One answerer of the top list: score is the sum of the bounties of the questions their answer
 * solved.
 */
public class PhoneUserTopBean {
	public int userid;
	public String nick;
	public String headimg;
	public int score;
}
