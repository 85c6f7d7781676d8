package com.solrano.romload.information.framework.bean;

import java.util.List;

/**
 * searchlist.aspx: one page of the ROMs matching a keyword, and their total count.
 */
public class RomSearchList extends BasePageBean {
	public int total;
	public List<RomInfo> romlist;
}
