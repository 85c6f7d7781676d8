/*
 * Holds the intent action prefixes for topic-push pages; a full action is a prefix followed by the
 * app's package name.
 */
package com.solrano.message.lexunframeservice.control;

/**
 * 话题推送打开的页面的 action 前缀，后面接上应用的包名：话题（extra topicid）、网页（url）、专题页（pageid）。
 */
public class ControlActions {
	public static final String topicAction = "com.solrano.pmsg.action.topic.";
	public static final String webAction = "com.solrano.pmsg.action.web.";
	public static final String pageAction = "com.solrano.pmsg.action.page.";
}
