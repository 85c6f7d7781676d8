package com.solrano.romload.information.framework.bean;

/**
 * A comment: its writer, floor, score (0 to 5) and text.
 */
public class TopicEntity {
	public int rid;
	public String nick;
	public int floors;
	public int score;
	public String content;
	/** month/day/year hour:minute:second */
	public String writetime;
}
