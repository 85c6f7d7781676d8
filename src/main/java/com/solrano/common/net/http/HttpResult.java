package com.solrano.common.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solrano.common.user.UserInfo;
import com.solrano.common.util.StringEncoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A form POST to a server and its answer: errorType 0 with the body's bytes, or an errorType above 0
 * with a message to show.
 */
public class HttpResult {
	/** No network. */
	private static final int ERROR_NO_NETWORK = 1;
	/** The request failed or the server did not answer 200. */
	private static final int ERROR_REQUEST = 2;

	/** 0 when the server answered 200. */
	public int errorType;
	/** What went wrong, when errorType is above 0. */
	public String message = "";
	/** The answer's bytes; null on an error. */
	public byte[] body;

	/**
	 * Posts args (a query such as "p=1&pagesize=20") to url, with the logged-in user's lxt added when
	 * args has none.
	 */
	public static HttpResult request(Context context, String url, String args) {
		HttpResult result = new HttpResult();
		if (!isConnected(context)) {
			result.errorType = ERROR_NO_NETWORK;
			result.message = "网络不可用，请检查网络设置！";
			return result;
		}
		StringBuilder form = new StringBuilder(args == null ? "" : args);
		if (!("&" + form).contains("&lxt=")) {
			form.append(form.length() > 0 ? "&" : "").append("lxt=").append(StringEncoder.encode(UserInfo.lxt));
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != 200) {
				result.errorType = ERROR_REQUEST;
				result.message = "服务器繁忙，请稍后再试！";
				return result;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
			} finally {
				in.close();
				conn.disconnect();
			}
			result.body = bytes.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			result.errorType = ERROR_REQUEST;
			result.message = "网络连接失败，请稍后再试！";
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	private static boolean isConnected(Context context) {
		if (context == null) {
			return true;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
