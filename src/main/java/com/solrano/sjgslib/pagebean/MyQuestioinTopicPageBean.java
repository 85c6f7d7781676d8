package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.WdUserInfoBean;

/**
 * A page of a user's questions (asked or answered) and the user's Q&A record.
 */
public class MyQuestioinTopicPageBean extends TopicListPageBean {
	public WdUserInfoBean wduserinfo;
}
