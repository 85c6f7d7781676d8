/*
 * Stand-in for Tencent's QQ sign-in SDK (com.tencent.tauth.Tencent). The sign-in service is not
 * rebuilt: login() answers at once, on the main thread, as a QQ account that signed in would, with
 * ret 0 and an openid (this app id's id for that account). Only the members LoginAct calls.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Tencent {
	/** The QQ account that signs in on this device. */
	public static String account = "qq-user-1";

	private final String appId;
	private boolean session;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return session;
	}

	public void logout(Context context) {
		session = false;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		session = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] md5 = MessageDigest.getInstance("MD5").digest((appId + "/" + account).getBytes("UTF-8"));
					JSONObject answer = new JSONObject();
					answer.put("ret", 0);
					answer.put("openid", String.format("%032X", new BigInteger(1, md5)));
					answer.put("access_token", Long.toHexString(System.nanoTime()));
					listener.onComplete(answer);
				} catch (Exception e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
				}
			}
		});
		return 0;
	}
}
