package com.solrano.sjgslib.bean;

import java.util.List;

/**
 * One reply of a topic: rid its id, the replier (userid, nick, headimg), rlydate in milliseconds,
 * the replier's ip, and its body in parts.
 */
public class RlyBean {
	public int rid;
	public int topicid;
	public int userid;
	public String nick;
	public String headimg;
	public long rlydate;
	public String ip;
	public List<PartContentBean> contentlist;
}
