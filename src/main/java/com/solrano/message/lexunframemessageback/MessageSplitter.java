/*
 * Splits text on a regex into at most three public string fields that are never null; fields are
 * overwritten on each call and the same object is returned for chaining.
 */
package com.solrano.message.lexunframemessageback;

/**
 * 拆分 "a|||b|||c" 形式的消息内容（如文件消息：文件名在前）。缺少的段为 ""。
 */
public class MessageSplitter {
	public String first = "";
	public String second = "";
	public String third = "";

	/** @param regex 分隔符的正则，如 "\\|\\|\\|" */
	public MessageSplitter split(String content, String regex) {
		// Limit -1 keeps empty trailing segments. "a|||b" gives "a", "b" and "", "a||||||" gives
		// "a", "" and "", a null content gives three empty strings, and any fourth or later
		// segment is dropped.
		String[] parts = content == null ? new String[0] : content.split(regex, -1);
		first = parts.length > 0 ? parts[0] : "";
		second = parts.length > 1 ? parts[1] : "";
		third = parts.length > 2 ? parts[2] : "";
		return this;
	}
}
