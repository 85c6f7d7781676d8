package com.solrano.message.friendlib.pagebean;

/**
 * 修改好友备注的回应。errortype 0 为成功，msg 为提示文字。
 */
public class EditFriendPageBean extends BasePageBean {
}
