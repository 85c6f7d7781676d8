package com.solrano.login.shareacount;

import android.webkit.WebViewClient;

/** Keeps the authorisation pages inside the screen's web view. */
class ShareWebViewClient extends WebViewClient {
	final ShareAccountActivity activity;

	ShareWebViewClient(ShareAccountActivity activity) {
		this.activity = activity;
	}
}
