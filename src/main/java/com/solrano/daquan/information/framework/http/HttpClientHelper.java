/*
 * Builds DefaultHttpClients from three timeouts and BaseHttp's charset, and routes them through
 * the default ProxySelector. closeClient shuts down a client's connection manager; the client
 * can't send after that.
 */
package com.solrano.daquan.information.framework.http;

import java.net.ProxySelector;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.conn.params.ConnManagerParams;

/**
 * Builds and closes the HttpClients that BaseHttp sends through. A client takes the system's
 * proxy settings, as other HTTP connections on the device do.
 */
public class HttpClientHelper {

	@SuppressWarnings("deprecation")
	public static DefaultHttpClient buildHttpClient(int connectionPoolTimeout, int connectionTimeout, int socketTimeout) {
		HttpParams params = new BasicHttpParams();
		// Milliseconds to wait for a free pooled connection.
		ConnManagerParams.setTimeout(params, connectionPoolTimeout);
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		// Read timeout in milliseconds; zero means waiting without limit.
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		HttpProtocolParams.setContentCharset(params, BaseHttp.ENCODING);
		DefaultHttpClient client = new DefaultHttpClient(params);
		// The planner asks ProxySelector.getDefault for each target host.
		client.setRoutePlanner(new ProxySelectorRoutePlanner(
				client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		return client;
	}

	public static void closeClient(DefaultHttpClient client) {
		// Closes every connection the client holds; call it once you are done with that client.
		client.getConnectionManager().shutdown();
	}
}
