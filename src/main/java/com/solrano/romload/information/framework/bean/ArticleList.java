package com.solrano.romload.information.framework.bean;

import java.util.List;

/**
 * articlelist.aspx and articlesearchlist.aspx: one page of articles, and their total count.
 */
public class ArticleList extends BasePageBean {
	public int total;
	public List<ArticInfo> articlist;
}
