/*
 * Handles the result of a third-party account login for ShareAccountActivity. A successful result
 * with at least one user stores the first user in UserInfo, preferences, a content provider and
 * UserDao, then sets result code 1. A server error shows its message, and a result that is not a
 * LoginJsonBean shows a generic error. Every path finishes the activity.
 */
package com.solrano.login.shareacount;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import com.solrano.login.callback.LoginCallback;
import com.solrano.login.ui.ToastHelper;
import com.solrano.login.utils.LoginHelper;
import com.solrano.common.util.PrefsUtil;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.loginlib.bean.json.LoginJsonBean;
import com.solrano.loginlib.db.UserDao;
import com.solrano.sjgsparts.Strings;

class ShareLoginCallback implements LoginCallback {

    final ShareAccountActivity activity ;

    ShareLoginCallback( ShareAccountActivity activity ) {
        this.activity = activity ;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(Object result) {

        if ( result != null && result instanceof LoginJsonBean ) {
            LoginJsonBean loginJsonBean = (LoginJsonBean) result;
            // Success needs errortype 0 or below and a non-empty userlist. An empty list with no
            // error saves nothing and shows no toast; the activity still finishes, with no result
            // set.
            if (loginJsonBean.errortype <= 0 && loginJsonBean.userlist != null) {
                if (loginJsonBean.userlist != null && loginJsonBean.userlist.size() > 0) {
                    BaseUserBean baseUserBean = loginJsonBean.userlist.get(0);

                    LoginHelper.setCommonUser(baseUserBean);
                    LoginHelper.saveUserToPrefs( activity , baseUserBean);
                    // Setting isKeepAccount to 1 makes LoginHelper instances read these saved
                    // preferences instead of its static fields.
                    PrefsUtil.putInt(activity, "isKeepAccount", 1);

                    // 写入登录用户内容提供者
                    try {
                        ContentResolver resolver = activity.getContentResolver();
                        // The user id is appended to the provider path, e.g. userid 42 gives a URI
                        // ending in /user/42. A failing insert is logged and does not stop the
                        // login.
                        Uri uri = ContentUris.withAppendedId(
                                Uri.parse("content://com.solrano.contentprovider.loginuser/user"), baseUserBean.userid);
                        ContentValues values = new ContentValues();
                        values.put("userid", baseUserBean.userid);
                        values.put("nick", baseUserBean.nick);
                        values.put("userface", baseUserBean.userface);
                        values.put("lxt", baseUserBean.lxt);
                        values.put("isKeepAccount", 0);
                        resolver.insert(uri, values);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // A UserDao failure is swallowed without logging, so the result is still set.
                    try {
                        UserDao dao = new UserDao( activity );
                        dao.saveUser(baseUserBean);
                    } catch (Exception e) {
                    }


                    Intent intent = new Intent();
                    activity.setResult(1, intent);
                }
            } else {
                ToastHelper.showToast( activity, loginJsonBean.msg);
            }
            activity.finish();
        } else {
            ToastHelper.showToast( activity, Strings.login_exception);
            activity.finish();
        }

    }
}
