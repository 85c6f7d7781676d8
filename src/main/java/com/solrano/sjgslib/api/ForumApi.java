/*
 * Calls the Q&A server and turns its JSON answer into the given class. get puts the key-value
 * pairs in the URL's query and post sends them as a form body; both end in request, which returns
 * null on any non-200 status or exception.
 */
package com.solrano.sjgslib.api;

import com.google.gson.Gson;
import com.solrano.common.util.StringEncoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 问答论坛服务器：GET 或表单 POST 一个调用（参数为键、值交替，值为 null 的略去），答复为 JSON。读不到答复时为 null。
 */
public class ForumApi {
	public static final String HOST = "http://sjgs.portal.example/sjgs/api/";

	public static <T> T get(String call, Class<T> type, Object... keyValues) {
		return request(call, false, type, keyValues);
	}

	public static <T> T post(String call, Class<T> type, Object... keyValues) {
		return request(call, true, type, keyValues);
	}

	private static <T> T request(String call, boolean post, Class<T> type, Object... keyValues) {
		try {
			StringBuilder params = new StringBuilder();
			// Pairs are read two at a time and a trailing key without a value is ignored:
			// ("userid", 5, "lxt", null, "p") gives userid=5 only.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				if (keyValues[i + 1] != null) {
					params.append(params.length() > 0 ? "&" : "").append(keyValues[i]).append('=')
							.append(StringEncoder.encode(String.valueOf(keyValues[i + 1])));
				}
			}
			// For a POST the parameters go in the body instead, so the URL carries only the call's
			// name.
			String url = HOST + call + (post || params.length() == 0 ? "" : "?" + params);
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(params.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, such as a redirect or a server error, yields null and the
			// listener sees a failed read.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
			} finally {
				in.close();
			}
			// Gson returns null for an empty body, so an empty answer also reaches the caller as
			// null.
			return new Gson().fromJson(body.toString("UTF-8"), type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
