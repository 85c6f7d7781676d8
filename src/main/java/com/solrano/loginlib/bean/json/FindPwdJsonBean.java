package com.solrano.loginlib.bean.json;

import com.solrano.loginlib.bean.BaseUserBean;

import java.util.List;

/** A checked recovery code's answer: the accounts bound to the phone. */
public class FindPwdJsonBean extends BaseJsonBean {
	public List<BaseUserBean> ulist;
}
