/*
 * Adds only the member list to the result and msg inherited from BaseJsonBean.
 */
package com.solrano.message.lexunframemessageback.bean;

import java.util.List;

/**
 * 聊天室成员列表的回应：result、msg 与成员 list。
 */
public class ChatroomUserJsonBean extends BaseJsonBean {
	public List<ChatroomUserBean> list;
}
