package com.solrano.romload.information.framework.bean;

import java.util.List;

/**
 * CommentList.aspx: one page of a topic's comments, and their total count.
 */
public class TopicEntityList extends BasePageBean {
	public int total;
	public List<TopicEntity> entitylist;
}
