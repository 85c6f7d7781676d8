package com.solrano.message.group.bean;

import com.solrano.message.lexunframemessageback.bean.GroupUserBean;

/**
 * A group member in the member-management list with its check state.
 */
public class GroupMemUserBean {
	public GroupUserBean GroupUserBean;

	public boolean isCheck;

	public GroupMemUserBean(GroupUserBean GroupUserBean, boolean isCheck) {
		this.GroupUserBean = GroupUserBean;
		this.isCheck = isCheck;
	}
}
