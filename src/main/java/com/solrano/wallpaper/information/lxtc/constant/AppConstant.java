/*
 * Holds app-wide constants: broadcast action strings grouped in a nested class, and an integer
 * code for loading list data; there is no behaviour here.
 */
package com.solrano.wallpaper.information.lxtc.constant;

public class AppConstant
{

	public class Broadcast
	{
		// 刷回复列表广播
		public static final String BROADCAST_REVE_MSG_ACTION = "cn.solrano.wallpaper.reve.list";

		// 刷发送列表广播
		public static final String BROADCAST_SEND_MSG_ACTION = "cn.solrano.wallpaper.send.list";

		public static final String BROADCAST_TIME_MSG_BARS = "cn.solrano.wallpaper.timebar";

	}

	public static final int LOAD_LIST_DATA = 1;


}
