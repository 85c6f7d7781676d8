package com.solrano.sjgslib.pagebean;

import com.solrano.sjgslib.bean.PhoneUserTopBean;

import java.util.List;

/**
 * A page of the top answerers, best first.
 */
public class TopAswscorePageBean extends BasePageBean {
	public List<PhoneUserTopBean> list;
	public int total;
	public int pagesize;
	public int msgcount;
}
