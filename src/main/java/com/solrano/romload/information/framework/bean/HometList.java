package com.solrano.romload.information.framework.bean;

import java.util.List;

/**
 * hometoollist.aspx: one page of tools, and their total count.
 */
public class HometList extends BasePageBean {
	public int total;
	public List<RomTools> hometlist;
}
