/*
 * Forwards the web view's load progress, 0 to 100, to the activity's progressBar;
 * ShareWebViewClient hides the bar once a page finishes.
 */
package com.solrano.login.shareacount;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** Shows the page's loading progress. */
class ShareChromeClient extends WebChromeClient {
	final ShareAccountActivity activity;

	ShareChromeClient(ShareAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
	}
}
