/*
 * One tool in a hometoollist.aspx page, with its download address and size.
 */
package com.solrano.romload.information.framework.bean;

public class RomTools {
	public String tool_name;
	public String tool_logo;
	public int downcount;
	public long filesize;
	public String description;
	public String mbdownurl;
}
