package com.solrano.sjgslib.pagebean;

/**
 * The answer to a reply sent: rlyid, the new reply's id, above 0 when it was stored.
 */
public class WriteRlyPageBean extends BasePageBean {
	public int rlyid;
}
