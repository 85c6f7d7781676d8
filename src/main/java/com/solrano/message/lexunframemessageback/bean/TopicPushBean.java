package com.solrano.message.lexunframemessageback.bean;

/**
 * 一条话题推送：typeid 1 时 content 为话题 id，2 时为网址，3 时按 id 打开页面。
 */
public class TopicPushBean {
	public int id;
	public int typeid;
	public String content;
	public String ico;
	public String topictitle;
	public String topicdes;
}
