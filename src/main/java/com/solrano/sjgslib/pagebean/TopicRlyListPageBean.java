package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.RlyFloorBean;

import java.util.List;

/**
 * A page of a topic's replies.
 */
public class TopicRlyListPageBean extends BasePageBean {
	public List<RlyFloorBean> rlylist;
}
