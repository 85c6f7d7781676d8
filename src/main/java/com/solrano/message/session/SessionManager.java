/*
 * Keeps one process-wide instance holding a Context, used to start and stop background messaging
 * work. startAlarm schedules a repeating wake-up broadcast to SolranoMessageReceiver and starts
 * ChatMessageManager and ServiceController2. logout resets the static login fields in UserInfo and
 * LoginHelper, overwrites the stored preferences and stops ServiceController2. Both methods catch
 * and print any exception instead of throwing it.
 */
package com.solrano.message.session;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.solrano.common.user.UserInfo;
import com.solrano.login.utils.LoginHelper;
import com.solrano.common.util.PrefsUtil;
import com.solrano.message.lexunframemessageback.ChatMessageManager;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.receiver.SolranoMessageReceiver;

public class SessionManager {
	/*单例模式*/
	private static SessionManager instance = null;
	
	private Context context = null;
	
	private String placeholderText = "";

	private SessionManager(Context context) {  //构造函数设为private，外界通过getInstance()获取实例
		this.context = context;
	} 

	/**
	 * Creates the instance on the first call; later calls swap in the given context only when the
	 * stored one is null or belongs to a different application context, and otherwise keep the
	 * earlier context.
	 */
	public static SessionManager getInstance(Context context) {
		if (instance == null) {
			instance = new SessionManager(context);   //实例为空时创建新实例
		} else if (instance.context == null || instance.context.getApplicationContext() != context.getApplicationContext()) {
			instance.context = context;
		}
		return instance;
	}

	public void startAlarm() {
		try {
			// 闹铃设置
			Intent intent = new Intent(context, SolranoMessageReceiver.class);
			intent.setAction("com.android.solrano.pmsg.action.repeate");
			// Request code 888, together with the same action and receiver, identifies this
			// PendingIntent, so repeated calls address the same broadcast and AlarmManager
			// replaces the earlier schedule instead of adding a second one.
			PendingIntent sender = PendingIntent.getBroadcast(context, 888,
					intent, PendingIntent.FLAG_IMMUTABLE);   //设置闹铃 广播到LexunMessageReceiver类
			long firstime = SystemClock.elapsedRealtime(); // 手机开机到现在的时间
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// The first trigger is the current elapsed time, so the alarm fires at once and then
			// every 5 * 60 * 1000 = 300000 ms, waking the device if it is asleep.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime,
					5 * 60 * 1000, sender); // 5分钟运行一次

			ChatMessageManager.start(context);
			
			ServiceController2.getInstance(context).start();	
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Clears the login in three places: UserInfo, PrefsUtil and LoginHelper. The stored "userid"
	 * is the string "0" to match the numeric 0.
	 */
	public void logout() {
		try {
			// 将单例 userinfo 清空
			UserInfo.userId = 0;
			UserInfo.lxt = placeholderText;
			UserInfo.nick = placeholderText;
			UserInfo.userFace = placeholderText;
			
			// 清除偏好设置里面的数据
			PrefsUtil.putString(context, "lxt", placeholderText);
			PrefsUtil.putString(context, "userid", "0");
			PrefsUtil.putString(context, "nick", placeholderText);
			PrefsUtil.putString(context, "userface",placeholderText);
			PrefsUtil.putInt(context, "isKeepAccount", 0);
			
			// 清除登录信息
			LoginHelper.userId = 0;
		    LoginHelper.lxToken = placeholderText;
		    LoginHelper.nickname = placeholderText;
		    LoginHelper.userFace = placeholderText;

			ServiceController2.getInstance(context).stop();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
