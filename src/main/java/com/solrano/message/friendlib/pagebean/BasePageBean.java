/*
 * The shared answer shape that each friend endpoint's page bean extends.
 */
package com.solrano.message.friendlib.pagebean;

/**
 * 好友接口的通用回应：errortype 0 为成功，msg 为提示文字。
 */
public class BasePageBean {
	public int errortype;
	public String msg;
}
