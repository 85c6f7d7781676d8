/*
 * One ROM as the server describes it, for lists and the detail page; filelength is a boxed Long
 * and can be null.
 */
package com.solrano.romload.information.framework.bean;

public class RomInfo {
	public int romid;
	public String romname;
	public String img;
	public Long filelength;
	public String sysvsname;
	/** month/day/year hour:minute:second */
	public String writetime;
	public int downcount;
	public int score;
	public String romurl;
	public String fromurl;
	/** The description, in HTML. */
	public String rominfo;
}
