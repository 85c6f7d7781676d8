package com.solrano.message.friendlib.pagebean;

/**
 * 删除好友的回应。errortype 0 为成功，msg 为提示文字。
 */
public class DelFriendPageBean extends BasePageBean {
}
