package com.solrano.sjgs.bean;

import android.app.Activity;

/**
 * A running screen that CRuntime keeps, by class name.
 */
public class RuntimeActInfo {
	public String actname;
	public Activity act;

	public RuntimeActInfo(String actname, Activity act) {
		this.actname = actname;
		this.act = act;
	}
}
