/*
 * Reconnects to the message server when its repeating broadcast arrives. A null intent or any
 * other action is ignored.
 */
package com.solrano.message.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrano.message.lexunframeservice.control.ServiceController2;

/**
 * SessionManager.startAlarm 的闹铃（每 5 分钟，com.android.solrano.pmsg.action.repeate）：登录着的帐号
 * 与私信服务器的连接断了时重新接上（ServiceController2.connect，已接上时什么也不做）。
 */
public class SolranoMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_REPEATE = "com.android.solrano.pmsg.action.repeate";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The action is checked before connecting, so a stray broadcast never starts a connection
		// attempt.
		if (intent != null && ACTION_REPEATE.equals(intent.getAction())) {
			ServiceController2.getInstance(context).connect();
		}
	}
}
