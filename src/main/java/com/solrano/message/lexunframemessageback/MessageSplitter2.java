/*
 * Names the three MessageSplitter fields for location messages; coordinates stay as text and are
 * not checked as numbers.
 */
package com.solrano.message.lexunframemessageback;

/**
 * 拆分位置消息的内容 "地点|||纬度|||经度"。缺少的段为 ""。
 */
public class MessageSplitter2 {
	public String locationName = "";
	public String latitude = "";
	public String longitude = "";

	/** @param regex 分隔符的正则，如 "\\|\\|\\|" */
	public MessageSplitter2 split(String content, String regex) {
		// Reuses MessageSplitter, so a missing segment or null content gives "" and never null.
		MessageSplitter parts = new MessageSplitter().split(content, regex);
		locationName = parts.first;
		latitude = parts.second;
		longitude = parts.third;
		return this;
	}
}
