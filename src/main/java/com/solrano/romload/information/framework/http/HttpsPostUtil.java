/*
 * POST helper that overrides only buildClient, so that requests use the client built by
 * HttpClientHelper.buildHttpsClient with the given timeouts.
 */
package com.solrano.romload.information.framework.http;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * HTTPS的POST请求
 */
public class HttpsPostUtil extends HttpPostUtil {
	@Override
	protected DefaultHttpClient buildClient(int connectionPoolTimeout,
			int connectionTimeout, int socketTimeout) {
		return HttpClientHelper.buildHttpsClient(connectionPoolTimeout,
				connectionTimeout, socketTimeout);
	}

}
