/*
 * Host-side callbacks: onResult takes a finished operation's reply, and onUsersFound takes the
 * accounts matched to an entered phone number.
 */
package com.solrano.login;

import com.solrano.loginlib.bean.BaseUserBean;

import java.util.List;

public interface LoginCallback {

    void onResult(Object obj);
    
    /**
     * 查找到手机匹配的用户
     * @param list
     * @param input:输入的手机号码
     */
    void onUsersFound(List<BaseUserBean> list,String input);
}
