/*
 * Pairs a type id with its display name; WriteTopicActivity numbers them from 1 in array order.
 */
package com.solrano.sendtopic.bean;

/** 帖子的类型 */
public class ArticleType {
	public int typeid;
	public String name;

	public ArticleType(int typeid, String name) {
		this.typeid = typeid;
		this.name = name;
	}
}
