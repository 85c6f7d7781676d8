package com.solrano.message.friendlib.pagebean;

/**
 * 回答验证问题加好友的回应。errortype 0 为成功，msg 为提示文字。
 */
public class AddFriendWithAnswerPageBean extends BasePageBean {
}
