package com.solrano.romload.information.framework.bean;

/**
 * An article row: its id and title.
 */
public class ArticInfo {
	public int ptid;
	public String remark;
	/** month/day/year hour:minute:second */
	public String writetime;
}
