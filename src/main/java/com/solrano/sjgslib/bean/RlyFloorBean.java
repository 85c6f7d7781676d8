package com.solrano.sjgslib.bean;

import java.util.List;

/**
 * One floor of a topic's replies: the reply last, after the replies it quotes.
 */
public class RlyFloorBean {
	public List<RlyBean> floor;
}
