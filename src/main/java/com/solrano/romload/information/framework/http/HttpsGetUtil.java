/*
 * GET helper that overrides only buildClient, so that requests go through
 * HttpClientHelper.buildHttpsClient with the given timeouts.
 */
package com.solrano.romload.information.framework.http;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTPS的GET请求
 */
public class HttpsGetUtil extends HttpGetUtil {

	protected DefaultHttpClient buildClient(
			int connectionPoolTimeout, int connectionTimeout, int socketTimeout) {
		return HttpClientHelper.buildHttpsClient(connectionPoolTimeout,
				connectionTimeout, socketTimeout);
	}
}
