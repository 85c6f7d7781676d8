package com.solrano.romload.information.framework.bean;

/**
 * The server's answer head: errortype above 0 is an error that msg tells.
 */
public class BasePageBean {
	public int errortype;
	public String msg;
}
