/*
 * GroupApi.getGroupUsers compares userid with the logged-in user to decide membership, and
 * setMessageSetting stores a new rec_setting locally.
 */
package com.solrano.message.lexunframemessageback.bean;

/**
 * 群成员：用户、群昵称、头像、是否群主（isadmin 1）与自己的消息提示设置（rec_setting 0 提示、1 只显示数目、2 屏蔽）。
 */
public class GroupUserBean {
	public int userid;
	public String nick;
	public String gnick;
	public String userface;
	public int isadmin;
	public int rec_setting;
}
