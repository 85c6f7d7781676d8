package com.solrano.wallpaper.information.lxtc.setting.pagebean;

/**
 * The server's answer: errortype 0 is success, otherwise msg tells what went wrong.
 */
public class BasePageBean {

	public int errortype;
	public String msg;
}
