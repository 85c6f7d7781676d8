/*
 * Sends GET requests through BaseHttp. One overload takes a finished URL, another appends
 * URL-encoded parameters to a URL first, and executeRequestBitmap fetches a picture through
 * sendRequestBitmap.
 */
package com.solrano.daquan.information.framework.http;

import com.solrano.daquan.information.framework.exception.TimeoutException;
import com.solrano.romload.information.framework.exception.NetworkException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTP的GET请求: the parameters go into the query string.
 */
public class HttpGetUtil extends BaseHttp {

	/**
	 * Delegates to HttpClientHelper, so each client gets its charset and proxy routing.
	 */
	protected DefaultHttpClient buildClient(int connectionPoolTimeout, int connectionTimeout, int socketTimeout) {
		return HttpClientHelper.buildHttpClient(connectionPoolTimeout, connectionTimeout, socketTimeout);
	}

	public HttpResult executeRequest(String url) throws TimeoutException, NetworkException {
		return sendRequest(new HttpGet(url));
	}

	/** Null values are left out of the query. */
	public HttpResult executeRequest(String url, Map<String, String> params) throws TimeoutException, NetworkException {
		StringBuilder query = new StringBuilder(url);
		// '?' when the URL has no query yet, else '&'; "a?x=1" with {y=2} gives "a?x=1&y=2".
		char separator = url.indexOf('?') < 0 ? '?' : '&';
		try {
			// Pairs are appended in the map's iteration order.
			for (Map.Entry<String, String> param : params.entrySet()) {
				if (param.getValue() != null) {
					// No separator is added when the URL already ends in '?' or '&', so "a?" with
					// {y=2} gives "a?y=2", not "a??y=2".
					if (query.charAt(query.length() - 1) != '?' && query.charAt(query.length() - 1) != '&') {
						query.append(separator);
					}
					// After the first pair, every later pair joins with '&'.
					separator = '&';
					query.append(URLEncoder.encode(param.getKey(), ENCODING)).append('=')
							.append(URLEncoder.encode(param.getValue(), ENCODING));
				}
			}
		} catch (UnsupportedEncodingException e) {
			// Raised when ENCODING names a charset the runtime lacks.
			throw new NetworkException(e);
		}
		return executeRequest(query.toString());
	}

	/** 获取图片: the picture is also saved in the image cache folder. */
	public HttpResult executeRequestBitmap(String url) throws TimeoutException, NetworkException {
		return sendRequestBitmap(new HttpGet(url), url);
	}
}
