/*
 * Holds only the draft text, with no id or session key of its own.
 */
package com.solrano.message.lexunframemessageback.bean;

/**
 * 一个会话中未发出的草稿（DraftDao）。
 */
public class DraftBean {
	public String content;
}
