package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.TopicBean;

import java.util.List;

/**
 * A page of topics: total over all pages, pagesize, and msgcount (answers others gave to the
 * signed-in user's questions).
 */
public class TopicListPageBean extends BasePageBean {
	public List<TopicBean> topiclist;
	public int total;
	public int pagesize;
	public int msgcount;
}
