/*
 * One category filter row of a ROM list: id and name.
 */
package com.solrano.romload.information.framework.bean;

public class ClassType {
	public int classid;
	public String classname;
}
