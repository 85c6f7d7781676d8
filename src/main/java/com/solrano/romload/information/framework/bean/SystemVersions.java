/*
 * One system-version filter row of a ROM list: id and name.
 */
package com.solrano.romload.information.framework.bean;

public class SystemVersions {
	public int sysid;
	public String sysvsname;
}
