/*
 * Turns the result of the device-id automatic login into a call on LoginResultListener. With no
 * error and at least one user, it stores the first user in UserInfo and preferences and reports
 * success; otherwise it reports failure. The listener may be null, in which case the outcome is
 * not reported.
 */
package com.solrano.login.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.solrano.common.util.PrefsUtil;
import com.solrano.login.callback.LoginCallback;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.loginlib.bean.json.LoginJsonBean;

class ImeiLoginCallback implements LoginCallback {

    private final LoginResultListener listener ;
    private final Activity activity ;

    ImeiLoginCallback(LoginResultListener listener, Activity activity) {
        this.listener = listener ;
        this.activity = activity ;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(Object result) {


        if( result != null && result instanceof LoginJsonBean ) {
            LoginJsonBean loginJsonBean = (LoginJsonBean) result;
            if (loginJsonBean.errortype <= 0 && loginJsonBean.userlist != null) {
                if (loginJsonBean.userlist != null && loginJsonBean.userlist.size() > 0) {
                    System.out.println("imei一个用户 直接保存.....");
                    BaseUserBean baseUserBean = loginJsonBean.userlist.get(0);
                    // The stone value goes only to the static LoginHelper.userStone, never to
                    // preferences.
                    LoginHelper.userStone = baseUserBean.stone;
                    System.out.println("LoginHelper.UserStone:" + LoginHelper.userStone);
                    // A blank face is replaced before saving, so preferences, UserInfo and the
                    // listener all see the same default.
                    if( TextUtils.isEmpty( baseUserBean.userface ) ) {
                        baseUserBean.userface = "http://fbbs.portal.example/images/face/default.png" ;
                    }
                    LoginHelper.setCommonUser( baseUserBean ) ;
                    LoginHelper.saveUserToPrefs(activity , baseUserBean);
                    PrefsUtil.putInt(activity, "isKeepAccount", 1);
                    if( listener != null ) {
                        listener.onLoginSucceeded( baseUserBean );
                    }
                } else if( listener != null ) {
                    listener.onLoginFailed();
                }
            } else {
                // Failed to perform automatic login by imei
                if( listener != null ) {
                    listener.onLoginFailed();
                }
            }
        } else {
            if( listener != null ) {
                listener.onLoginFailed();
            }
        }
    }
}
