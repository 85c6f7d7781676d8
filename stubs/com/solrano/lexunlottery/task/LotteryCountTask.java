/*
 * Stand-in for the lottery part's LotteryCountTask (the lottery is not rebuilt): a reply sent
 * counts towards the user's lottery draws there; here addLotteryCount only records its calls.
 */
package com.solrano.lexunlottery.task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class LotteryCountTask {
	/** The calls made, each "sid,type,userid", in order. */
	public static final List<String> CALLS = new CopyOnWriteArrayList<String>();

	private LotteryCountTask() {
	}

	public static void addLotteryCount(int sid, int type, String userid) {
		CALLS.add(sid + "," + type + "," + userid);
	}
}
