/*
 * MessageApi.updatePushSetting fills all three fields before saving to PushSettingDao.
 */
package com.solrano.message.lexunframemessageback.bean;

/**
 * 对某个发送者的推送设置（PushSettingDao）：flag 1 不提醒，2 不接收（屏蔽）。
 */
public class PushSettingBean {
	public int pushsender;
	public String nick;
	public int flag;
}
