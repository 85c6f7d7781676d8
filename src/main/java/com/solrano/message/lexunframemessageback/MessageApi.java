/*
 * Sends one push setting to the server and mirrors an accepted one into PushSettingDao. Unlike
 * GroupApi, it never returns null: every failure becomes a BaseJsonBean with result 0 and a msg
 * ready to show.
 */
package com.solrano.message.lexunframemessageback;

import android.content.Context;

import com.solrano.common.net.http.HttpResult;
import com.solrano.common.user.UserInfo;
import com.solrano.common.util.EncodingUtil;
import com.solrano.common.util.JsonUtil;
import com.solrano.common.util.StringEncoder;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.lexunframemessageback.bean.PushSettingBean;
import com.solrano.message.lexunframemessageback.dao.PushSettingDao;

/**
 * 私信的 HTTP 接口（api.chat.example）：登录帐号（lxt）对一个发送者的推送设置。
 */
public class MessageApi {
	static final String PUSH_SETTING_URL = "http://api.chat.example/cmessage/pushsetting.aspx";

	/** 详情页对联系人 targetId 的操作：同 updatePushSetting */
	public static BaseJsonBean requestAction(int targetId, int flag, String nick, Context context) {
		// Pure delegation, kept so both entry points behave the same.
		return updatePushSetting(targetId, flag, nick, context);
	}

	/**
	 * 设置对发送者 sender 的 flag（0 提醒，1 不提醒，2 屏蔽）。服务器答应（result 1）时存入 PushSettingDao；
	 * 网络错误或答不上时 result 为 0，msg 为要显示的提示。
	 */
	public static BaseJsonBean updatePushSetting(int sender, int flag, String nick, Context context) {
		HttpResult response = HttpResult.request(context, PUSH_SETTING_URL,
				"pushsender=" + sender + "&flag=" + flag + "&nick=" + StringEncoder.encode(nick));
		BaseJsonBean bean = null;
		// The body is parsed only when the transport succeeded; otherwise bean stays null and the
		// fallback below is used.
		if (response.errorType == 0) {
			bean = JsonUtil.fromJson(EncodingUtil.decode(response.body), BaseJsonBean.class);
		}
		// A fresh BaseJsonBean has result 0. msg comes from HttpResult.message when errorType is
		// positive; a zero errorType with an unparseable body, or a negative errorType, gets the
		// fixed text.
		if (bean == null) {
			bean = new BaseJsonBean();
			bean.msg = response.errorType > 0 ? response.message : "设置失败，请稍后再试！";
			return bean;
		}
		// Only an accepted change is saved, keyed by the logged-in UserInfo.userId; a parsed
		// refusal is returned without touching local data.
		if (bean.result == 1) {
			PushSettingBean setting = new PushSettingBean();
			setting.pushsender = sender;
			setting.nick = nick;
			setting.flag = flag;
			new PushSettingDao(context).save(UserInfo.userId, setting);
		}
		return bean;
	}
}
