/*
 * Sends a new signature for the account through FriendOperator.post, so a failed request comes
 * back as an EditSignNamePageBean with errortype above 0, not as null.
 */
package com.solrano.message.friendlib.manager;

import android.content.Context;

import com.solrano.common.util.StringEncoder;
import com.solrano.message.friendlib.pagebean.EditSignNamePageBean;

/**
 * 登录帐号的签名（api.chat.example/cfriend/editsign.aspx）。
 */
public class SignNameManager {
	private final Context context;

	public SignNameManager(Context context) {
		this.context = context;
	}

	/** 把 userId 的签名改为 sign；在调用者的线程上请求。 */
	public EditSignNamePageBean editSignName(int userId, String sign) {
		return FriendOperator.post(context, FriendOperator.FRIEND_URL + "editsign.aspx", "userid=" + userId
				+ "&sign=" + StringEncoder.encode(sign), EditSignNamePageBean.class);
	}
}
