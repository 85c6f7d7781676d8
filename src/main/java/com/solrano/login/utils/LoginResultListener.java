/*
 * Receives the outcome of the device-id automatic login from ImeiLoginCallback.
 */
package com.solrano.login.utils;

import com.solrano.loginlib.bean.BaseUserBean;

public interface LoginResultListener {
    public void onLoginSucceeded( BaseUserBean user ) ;
    public void onLoginFailed() ;
}
