/*
 * Stand-in for the listener of WeChat's pull-down view (com.tencent.mm.ui), which no registry
 * serves: MMPullDownView asks it whether the list it holds is scrolled to its bottom.
 */
package com.tencent.mm.ui;

public interface OnListViewBottomListener {
	/** Whether the list shows its last row to the bottom. */
	boolean isAtBottom();
}
