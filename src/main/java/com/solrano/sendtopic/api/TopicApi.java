/*
 * Talks to the post server over HTTP. getFaceList fetches facelist.aspx with GET. writeTopic
 * copies each attachment into a TopicExBean, serialises the list with Gson and posts it with the
 * other fields to writetopic.aspx. Both go through request, which reads the whole body as UTF-8
 * and parses it into the requested class. A non-200 status or any exception gives null, so callers
 * must check the result.
 */
package com.solrano.sendtopic.api;

import com.google.gson.Gson;
import com.solrano.common.util.StringEncoder;
import com.solrano.sjgslib.bean.TopicAttachmentBean;
import com.solrano.sjgslib.bean.TopicExBean;
import com.solrano.sjgslib.pagebean.FaceInfosJsonBean;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 发帖服务器：表情包列表与发帖（附件为 exlist：每个附件的 TopicExBean，title、地址 actpath 与 filesize，的 JSON）。读不到答复时为 null。
 */
public class TopicApi {
	public static final String HOST = "http://sjgs.portal.example/sjgs/api/";

	/** 发帖的答复 */
	public static class WriteResult {
		public int errortype;
		public String msg;
		public int topicid;
	}

	public FaceInfosJsonBean getFaceList() {
		return request("facelist.aspx", FaceInfosJsonBean.class);
	}

	/** attachments: 链接与已上传的文件 */
	public WriteResult writeTopic(String lxt, int forumid, int typeid, String title, String content, boolean isquestion,
			List<TopicAttachmentBean> attachments) {
		List<TopicExBean> exlist = new ArrayList<TopicExBean>();
		// attachments must not be null; an empty list sends exlist as [].
		for (TopicAttachmentBean att : attachments) {
			TopicExBean ex = new TopicExBean();
			ex.title = att.title;
			ex.actpath = att.actpath;
			ex.filesize = att.filesize;
			exlist.add(ex);
		}
		// The boolean goes as "1" or "0", and the ids as decimal strings.
		return request("writetopic.aspx", WriteResult.class, "lxt", lxt, "forumid", String.valueOf(forumid), "typeid",
				String.valueOf(typeid), "title", title, "content", content, "isquestion", isquestion ? "1" : "0", "exlist", new Gson().toJson(exlist));
	}

	/** 有参数时以表单 POST，否则 GET；答复为 JSON */
	private static <T> T request(String path, Class<T> type, String... keyValues) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(HOST + path).openConnection();
			// Connecting and reading may each wait up to 15000 ms before failing into the null
			// result.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (keyValues.length > 0) {
				StringBuilder form = new StringBuilder();
				// Pairs are taken two at a time, and an odd last key with no value is skipped;
				// e.g. five strings send two fields.
				for (int i = 0; i + 1 < keyValues.length; i += 2) {
					// Only values are encoded, keys go as they are, and a null value is sent as an
					// empty value.
					form.append(form.length() > 0 ? "&" : "").append(keyValues[i]).append('=')
							.append(StringEncoder.encode(keyValues[i + 1] == null ? "" : keyValues[i + 1]));
				}
				// Writing a body makes this a POST; with no pairs nothing is written, and the
				// request goes as a GET when the status is read.
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes, returns null without reading
			// the body.
			if (conn.getResponseCode() != 200) {
				conn.disconnect();
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Reads until read returns -1. All bytes are decoded as UTF-8 once at the end, so
				// a multi-byte character split across two reads stays whole.
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				// An empty body makes Gson return null.
				return new Gson().fromJson(body.toString("UTF-8"), type);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
