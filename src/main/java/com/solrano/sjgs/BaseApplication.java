package com.solrano.sjgs;

/**
 * The Q&A forum's shared state (the app's Application is daquan's MyApplication).
 */
public class BaseApplication {
	/** The forum the Q&A lists show when the settings name none ("forumid"). */
	public static int currentForumId = 1;
	/** Set by a tap that opens a topic, so a second tap opens no second one; DetailAct clears it. */
	public static boolean IsClickTopicItem = false;
}
