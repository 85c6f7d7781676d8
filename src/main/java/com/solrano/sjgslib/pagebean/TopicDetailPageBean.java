package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.BestAnswerBean;
import com.solrano.sjgslib.bean.ForumBean;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.sjgslib.bean.RlyFloorBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.bean.TopicExBean;
import com.solrano.sjgslib.bean.TopicVoteBean;

import java.util.List;

/**
 * A topic's detail: its forum, the topic, its body in parts, attachments, the reply count and the
 * first replies; isreplyhidetopic above 0 when the user may see the part hidden until one replies
 * (hideinfo); canreply 0 when replying is closed, told by replymsg ("///" a line break).
 */
public class TopicDetailPageBean extends BasePageBean {
	public ForumBean forum;
	public TopicBean topic;
	public List<PartContentBean> topiccontent;
	public List<TopicExBean> topicexlist;
	public int totalrly;
	public List<RlyFloorBean> rlylist;
	public List<TopicVoteBean> topicvotelist;
	public int isreplyhidetopic;
	public BestAnswerBean bestanswer;
	public List<PartContentBean> hideinfo;
	public int canreply;
	public String replymsg;
}
