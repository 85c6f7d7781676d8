package com.solrano.romload.information.framework.bean;

import java.util.List;

/**
 * romlist.aspx: one page of a phone model's ROMs, the total count, and the filter rows.
 */
public class RomList extends BasePageBean {
	public int total;
	public List<RomInfo> romlist;
	public List<ClassType> classlist;
	public List<SystemVersions> sysvslist;
	public List<FromUrlInfo> fromurllist;
}
