/*
 * Posts the encoded feedback text through FriendOperator.post, which returns a BasePageBean that
 * is never null, with errortype above 0 on failure.
 */
package com.solrano.message.friendlib.manager;

import android.content.Context;

import com.solrano.common.util.StringEncoder;
import com.solrano.message.friendlib.pagebean.BasePageBean;

/**
 * 意见反馈（api.chat.example/cfriend/suggestion.aspx）。
 */
public class SuggestionManager {
	private final Context context;

	public SuggestionManager(Context context) {
		this.context = context;
	}

	/** 提交反馈 text；在调用者的线程上请求。 */
	public BasePageBean submit(String text) {
		return FriendOperator.post(context, FriendOperator.FRIEND_URL + "suggestion.aspx", "content="
				+ StringEncoder.encode(text), BasePageBean.class);
	}
}
