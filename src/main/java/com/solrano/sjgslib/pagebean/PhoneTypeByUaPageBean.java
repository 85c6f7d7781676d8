/*
 * Holds the answer to a lookup by UA, with the phone's name nested.
 */
package com.solrano.sjgslib.pagebean;

/** 按 UA 查询机型的结果 */
public class PhoneTypeByUaPageBean {
	public int errortype;
	public String msg;
	public PhoneBean phone;

	public static class PhoneBean {
		public String phonename;
	}
}
