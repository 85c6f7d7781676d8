/*
 * Stand-in for the listener of WeChat's pull-down view (com.tencent.mm.ui), which no registry
 * serves: MMPullDownView calls it when the list is pulled down while at its top.
 */
package com.tencent.mm.ui;

public interface OnRefreshAdapterDataListener {
	/** Loads more (earlier) data into the list's adapter. */
	void onRefresh();
}
