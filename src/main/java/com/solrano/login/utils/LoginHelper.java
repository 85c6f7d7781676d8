/*
 * Keeps the logged-in user for the login module in two places: static fields shared across the
 * process, and per-instance copies read from preferences. keepAccountFlag, read from the
 * isKeepAccount preference, decides which set isLoggedIn and the getters use. Static helpers
 * resolve a device id, start the device-id auto login, and copy a user into preferences, the
 * statics or UserInfo. Instance methods check login state, clear the session and open LoginAct
 * when a login is needed.
 */
package com.solrano.login.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.solrano.common.device.DeviceInfo;
import com.solrano.common.user.UserInfo;
import com.solrano.common.util.HashUtil;
import com.solrano.common.util.PrefsUtil;
import com.solrano.login.LoginAct;
import com.solrano.login.callback.AutoLoginTask;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.loginlib.bean.ImeiBean;
import com.solrano.loginlib.db.TypeDao;
import com.solrano.loginlib.db.UserDao;

import java.util.List;

/**
 * 用户登录工具类
 **/
public class LoginHelper {

    /**
     * This context is used for preferences and for starting LoginAct. It need not be an Activity,
     * which is why the intents carry FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    /**
     * 登录目标包名
     */
    private String loginPackage = null;

    /**
     * 登录目标组件
     */
    private String loginClass = null;

    /**
     * 全局的用户信息
     */
    public static int userId = 0;
    public static String lxToken = "";
    public static String nickname = "";
    public static String userFace = "";
    public static String loginTag = "";
    // 添加石头字段

    public static long userStone = 0l;

    /**
     * 为 1 时使用本地保存的用户信息，否则使用全局用户信息
     */
    public int keepAccountFlag = 1;

    /**
     * 本地保存的用户信息
     */
    private int localUserId = 0;
    private String localLxToken = "";
    private String localNickname = "";
    private String localUserFace = "";

    private String[] userInfoKeys = {"userid", "nick", "userface", "lxt", "isKeepAccount"};

    /**
     * Tries up to four sources and stops at the first non-empty id: AppUtils.getDeviceId, then
     * ANDROID_ID unless it equals one fixed value. Next comes an id stored through TypeDao that
     * passes its hash check, and last a random id created only while the imei preference flag is
     * unset. Any exception is logged and keeps whatever id was set so far.
     */
    public static void initDeviceId(Activity context) {
        try {
            DeviceInfo.setDeviceId(AppUtils.getDeviceId(context));

            // 通过 ANDROID_ID 获取imei
            if (TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                String android = "9774d56d682e549c";
                if (!android.equals(androidId)) {
                    DeviceInfo.setDeviceId(androidId);
                }
            }

            if (TextUtils.isEmpty(DeviceInfo.getDeviceId())) {
                DisplayMetrics dm = new DisplayMetrics();
                context.getWindowManager().getDefaultDisplay().getMetrics(dm);
                TypeDao typeDao = new TypeDao(context);
                List<ImeiBean> imeiBeans = typeDao.findAllTypes();
                if (imeiBeans != null && imeiBeans.size() > 0) {
                    ImeiBean imeiBean = imeiBeans.get(0);
                    // The check hashes the height, id and width joined as text, e.g. 1920, abc and
                    // 1080 give hash("1920abc1080"). A mismatch, for example after the display
                    // size changes, leaves the id empty.
                    String imei = HashUtil.hash(dm.heightPixels + imeiBean.typeid + dm.widthPixels);
                    if (imeiBean.typename.equals(imei)) {
                        DeviceInfo.setDeviceId(imeiBean.typeid);
                    }
                } else {
                    // 如果没有取到，则暂时先随机生成一个
                    if (!PrefsUtil.getBoolean(context, "imei", false)) {
                        PrefsUtil.putBoolean(context, "imei", true);
                        DeviceInfo.setDeviceId(StorageUtils.generateUuid());
                        ImeiBean imeiBean = new ImeiBean();
                        imeiBean.typeid = DeviceInfo.getDeviceId();
                        imeiBean.typename = HashUtil.hash(dm.heightPixels + DeviceInfo.getDeviceId() + dm.widthPixels);
                        typeDao.saveTypeAsync(imeiBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用imei自动登录
     */
    public static void loginWithCallback(Activity context, LoginResultListener listener) {

        // The task's result reaches the listener through ImeiLoginCallback, which also saves the
        // user.
        new AutoLoginTask(context).setCallback(new ImeiLoginCallback(listener, context)).start();

    }

    /**
     * A null user writes null under the four user keys. userid is stored as text, e.g. 42 as "42",
     * and is parsed back with AppUtils.toInt. isKeepAccount is left unchanged.
     */
    public static void saveUserToPrefs(Context context, BaseUserBean userBean) {
        if (userBean == null) {
            PrefsUtil.putString(context, "lxt", null);
            PrefsUtil.putString(context, "userid", null);
            PrefsUtil.putString(context, "nick", null);
            PrefsUtil.putString(context, "userface", null);
        } else {
            PrefsUtil.putString(context, "lxt", userBean.lxt);
            PrefsUtil.putString(context, "userid", userBean.userid + "");
            PrefsUtil.putString(context, "nick", userBean.nick);
            PrefsUtil.putString(context, "userface", userBean.userface);
        }
    }

    /**
     * Fills only the static fields; UserInfo, preferences and userStone are untouched, and a null
     * user changes nothing.
     */
    public static void setGlobalUser(BaseUserBean user) {
        if (user != null) {
            LoginHelper.userId = user.userid;
            LoginHelper.lxToken = user.lxt;
            LoginHelper.nickname = user.nick;
            LoginHelper.userFace = user.userface;
        }
    }

    /**
     * Only a non-empty nick or face is copied, each to its static field, to preferences and to
     * UserDao. The id and token are never changed here.
     */
    public static void saveUserInfo(Context context, BaseUserBean user) {
        if (user != null) {
            UserDao dao = new UserDao(context);
            try {
                if (!TextUtils.isEmpty(user.nick)) {
                    LoginHelper.nickname = user.nick;
                    PrefsUtil.putString(context, "nick", user.nick);
                    dao.updateNick(user.userid, user.nick);
                }
                if (!TextUtils.isEmpty(user.userface)) {
                    LoginHelper.userFace = user.userface;
                    PrefsUtil.putString(context, "userface", user.userface);
                    dao.updateAvatarAsync(user.userid, user.userface);
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (!TextUtils.isEmpty(user.nick)) {
                    LoginHelper.nickname = user.nick;
                    PrefsUtil.putString(context, "nick", user.nick);
                    dao.updateNick(user.userid, user.nick);
                }
                if (!TextUtils.isEmpty(user.userface)) {
                    LoginHelper.userFace = user.userface;
                    PrefsUtil.putString(context, "userface", user.userface);
                    dao.updateAvatarAsync(user.userid, user.userface);
                }

            }

        }
    }

    /**
     * Fills UserInfo, not this class's statics, so isLoggedIn with a keepAccountFlag other than 1
     * does not see this user.
     */
    public static void setCommonUser(BaseUserBean user) {
        if (user != null) {
            UserInfo.userId = user.userid;
            UserInfo.nick = user.nick;
            UserInfo.lxt = user.lxt;
            UserInfo.userFace = user.userface;
        }
    }

    /**
     * 初始化登录工具类
     *
     * @param context
     */
    public LoginHelper(Context context) {
        // The local copies are a snapshot. Later preference writes are seen only after
        // loadLocalUser is called again.
        this.context = context;
        loadLocalUser();
    }

    /**
     * 读取本地保存的用户信息
     */
    public void loadLocalUser() {
        // Missing keys give flag 1 and user id 0, so a fresh install counts as not logged in.
        keepAccountFlag = PrefsUtil.getInt(context, "isKeepAccount", 1);
        localUserId = AppUtils.toInt(PrefsUtil.getString(context, "userid", "0"));
        localLxToken = PrefsUtil.getString(context, "lxt", null);
        localNickname = PrefsUtil.getString(context, "nick", null);
        localUserFace = PrefsUtil.getString(context, "userface", null);
    }

    /**
     * 清除登录信息
     * 0 不重新登录  1重新弹出登录界面
     */
    public void clearSession(int relogin) {
        // Clears the statics, this instance's copies and the preference keys. isKeepAccount and
        // other instances' copies stay as they were. relogin 1 then opens LoginAct.
        userId = 0;
        lxToken = "";
        nickname = "";
        userFace = "";
        localUserId = 0;
        localLxToken = "";
        localNickname = "";
        localUserFace = "";
        LoginHelper.saveUserToPrefs(context, null);
        if (relogin == 1) {
            Intent intent = new Intent(context, LoginAct.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 设置登录回调参数
     */
    public void setLoginTarget(String packageName, String name) {
        this.loginPackage = packageName;
        this.loginClass = name;
    }

    /**
     * 注销
     */
    public void logout() {
        clearSession(0);
    }

    /**
     * 是否需要重新登录
     *
     * @param reLogin 为 1 或 2 时，未登录则打开登录界面；为 2 时同时显示设置
     * @return true 已登录，false 未登录
     */
    public boolean requireLogin(int reLogin) {
        // 验证是否已登录
        boolean isLogined = isLoggedIn();
        // LoginAct opens only for reLogin 1 or 2, and only when not logged in; 2 also adds the
        // showset extra. The return value is the state before any screen opens.
        if (!isLogined && (reLogin == 1 || reLogin == 2)) {
            // 跳转到登录界面
            Intent intent = new Intent(context, LoginAct.class);
            // The target extras are added only when setLoginTarget supplied both names.
            if (loginPackage != null && loginClass != null) {
                intent.putExtra("login_packagename", loginPackage);
                intent.putExtra("login_classname", loginClass);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (reLogin == 2)
                intent.putExtra("showset", true);
            context.startActivity(intent);
        }
        return isLogined;
    }

    /**
     * 验证是否已登录
     *
     * @return true 已登录，false 未登录
     */
    public boolean isLoggedIn() {
        // With flag 1 the local copies decide, e.g. localUserId 42 with an empty token still gives
        // false. Any other flag value checks the static fields instead.
        if (keepAccountFlag == 1) {
            return localUserId > 0 && !TextUtils.isEmpty(localLxToken);
        }
        return userId > 0 && !TextUtils.isEmpty(lxToken);
    }

    /**
     * Each getter picks the local or static value by the same flag as isLoggedIn.
     */
    public String getLxToken() {
        if (keepAccountFlag == 1) {
            return localLxToken;
        } else {
            return lxToken;
        }
    }

    public int getUserId() {
        if (keepAccountFlag == 1) {
            return localUserId;
        } else {
            return userId;
        }
    }

    public String getNickname() {
        if (keepAccountFlag == 1) {
            return localNickname;
        } else {
            return nickname;
        }
    }

    public String getUserFace() {
        if (keepAccountFlag == 1) {
            return localUserFace;
        } else {
            return userFace;
        }
    }

    /**
     * Hashes the decimal user id followed by a fixed key, e.g. id 42 hashes "42" plus that key. An
     * id of 0 or below gives an empty string.
     */
    public String getSignKey() {
        int userId = getUserId();
        if (userId > 0) {
            String signKey = "SIGN_SALT_PLACEHOLDER";
            return HashUtil.hash(userId + signKey);
        }
        return "";
    }
}
