package com.solrano.romload.information.framework.bean;

public class FromUrlInfo {
	/** 0 stands for all sources. */
	public int rid;
	public String fromurl;
}
