/*
 * Pairs a stored post, TopicBean, with a send progress rate kept outside it. ArticleDao stores
 * both, and the one attachments list holds files and links alike.
 */
package com.solrano.sendtopic.bean;

import com.solrano.sjgslib.bean.TopicAttachmentBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱里的一篇帖子：topicBean 为帖子本身，rate 为发送进度（0..100）。
 * 状态：0 可编辑，1 发送中，5 发送暂停，3 发送失败。
 */
public class Article {
	/**
	 * Every Article starts with its own TopicBean, whose title and content are empty and whose
	 * list is empty, so callers can write fields without null checks.
	 */
	public TopicBean topicBean = new TopicBean();
	public int rate;

	public static class TopicBean {
		/** 草稿的本地编号 */
		public int id;
		/** 服务器的帖子编号，新帖为 0 */
		public int topicid;
		public int forumid;
		public int typeid;
		public boolean isquestion;
		public String title = "";
		public String content = "";
		public int status;
		/** 附件：文件与链接 */
		public List<TopicAttachmentBean> attachments = new ArrayList<TopicAttachmentBean>();
	}

	/**
	 * Only the status changes; the rate is left as it is.
	 */
	public void setArticleState(int status) {
		topicBean.status = status;
	}
}
