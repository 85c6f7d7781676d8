package com.solrano.sjgslib.pagebean;

/**
 * A server answer: errortype above 0 is an error, told by msg.
 */
public class BasePageBean {
	public int errortype;
	public String msg;
}
