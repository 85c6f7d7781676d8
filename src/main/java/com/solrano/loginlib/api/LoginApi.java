package com.solrano.loginlib.api;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.solrano.common.device.DeviceInfo;
import com.solrano.common.util.StringEncoder;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.bean.json.BaseJsonBean;
import com.solrano.loginlib.bean.json.LoginJsonBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The login server's calls. Each posts a form and reads the JSON answer; a failed request gives
 * null.
 */
public class LoginApi {
	/** The login server, on the host of the app's other login pages. */
	public static final String HOST = "http://wap.portal.example/waplogin/api/";

	protected final Context context;

	public LoginApi(Context context) {
		this.context = context;
	}

	/** Password login that replaces a session the account holds elsewhere. */
	public LoginJsonBean loginByPasswordForce(String account, String password, String lxt, boolean remember) {
		return post("login.aspx", LoginJsonBean.class, "account", account, "pwd", password, "lxt", lxt,
				"force", "1", "remember", remember ? "1" : "0", "xdid", DeviceInfo.getDeviceId());
	}

	/** Logs in the account bound to a QQ openid, making one on the first visit. */
	public LoginJsonBean loginWithOpenId(String openId) {
		return post("openidlogin.aspx", LoginJsonBean.class, "openid", openId, "xdid", DeviceInfo.getDeviceId());
	}

	/** Logs in this device's own account (by its xdid), making one on the first visit. */
	public LoginJsonBean autoRegister() {
		if (DeviceInfo.getDeviceId().isEmpty() && context instanceof Activity) {
			LoginHelper.initDeviceId((Activity) context);
		}
		return post("autoregister.aspx", LoginJsonBean.class, "xdid", DeviceInfo.getDeviceId());
	}

	static <T extends BaseJsonBean> T post(String path, Class<T> type, String... keyValues) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(keyValues[i]).append('=').append(StringEncoder.encode(keyValues[i + 1]));
			}
			conn = (HttpURLConnection) new URL(HOST + path).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new Gson().fromJson(body.toString("UTF-8"), type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
