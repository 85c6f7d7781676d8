package com.solrano.sendtopic.send;

import android.content.Context;

import com.solrano.common.util.PrefsUtil;

/** 正在发送的帖子数，存在设置里 */
public class SendStateManager {
	/**
	 * @param count 草稿箱里正在发送的帖子数
	 * @param state 刚变化的帖子状态，没有时为 -1
	 */
	public static void updateCount(Context context, int count, int state) {
		PrefsUtil.putInt(context, "sending_count", count);
	}
}
