/*
 * Stand-in for the listener of WeChat's pull-down view (com.tencent.mm.ui), which no registry
 * serves: MMPullDownView asks it whether the list it holds is scrolled to its top.
 */
package com.tencent.mm.ui;

public interface OnListViewTopListener {
	/** Whether the list shows its first row from the top, so that a pull down may refresh. */
	boolean isAtTop();
}
