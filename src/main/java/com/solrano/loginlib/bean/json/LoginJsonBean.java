package com.solrano.loginlib.bean.json;

import com.solrano.loginlib.bean.BaseUserBean;

import java.util.List;

/** A login answer: the accounts that match. */
public class LoginJsonBean extends BaseJsonBean {
	public List<BaseUserBean> userlist;
}
