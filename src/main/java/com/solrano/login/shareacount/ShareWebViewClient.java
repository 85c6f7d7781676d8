package com.solrano.login.shareacount;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solrano.login.callback.UserInfoTask;

/**
 * Keeps the authorisation pages inside the screen's web view. When a page returns to the client
 * URL with the signed-in user's openid, the user is logged in by it and the screen's callback saves
 * the account.
 */
class ShareWebViewClient extends WebViewClient {
	final ShareAccountActivity activity;

	ShareWebViewClient(ShareAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith(activity.loginUrl)) {
			String openid = Uri.parse(url).getQueryParameter("openid");
			new UserInfoTask(activity, openid == null ? "" : openid).setCallback(activity.loginCallback).start();
			return true;
		}
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loadDone = true;
		activity.progressBar.setVisibility(View.GONE);
	}
}
