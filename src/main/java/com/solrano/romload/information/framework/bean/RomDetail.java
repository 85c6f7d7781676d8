package com.solrano.romload.information.framework.bean;

import java.util.List;

/**
 * romdetail.aspx: a ROM, its screenshots and the topic that holds its comments.
 */
public class RomDetail extends BasePageBean {
	public int topicid;
	public RomInfo romentity;
	public List<PicInfo> piclist;
}
