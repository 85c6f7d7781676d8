/*
 * Pairs a sort's numeric id with its name.
 */
package com.solrano.romload.information.framework.bean;

public class SortInfo {
	public int SortId;
	public String SortName;
}
