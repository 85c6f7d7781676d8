/*
 * Hosts a WebView that opens an authorization page, picked by an integer extra, for login with an
 * outside account. onCreate sets the window feature and layout, then setupViews sizes the window
 * and configures the view. setupWebClients then attaches clients built around this activity, and
 * loadAccountFromIntent picks and loads the page. An unknown index closes the activity at once.
 */
package com.solrano.login.shareacount;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.solrano.login.BaseActivity;
import com.solrano.login.callback.LoginCallback;
import com.solrano.login.utils.AppUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

/**
 * 第三方账号授权登录页面
 */
@SuppressLint("JavascriptInterface") public class ShareAccountActivity extends BaseActivity {

	private int accountIndex;
	/**
	 * This field is declared before the page address fields because field initializers run in text
	 * order. Declared after them, it would still be null when they are concatenated.
	 */
	private String queryParams = "from=client&vs=1";
	final String loginUrl = "http://wap.portal.example/waplogin/client.aspx";
	private final String renrenUrl = "http://portal.example/waplogin/renren/authorize.aspx?" + queryParams;
	private final String sinaUrl = "http://wap.portal.example/waplogin/sina/authorize.aspx?" + queryParams;
	private final String qweiboUrl = "http://wap.portal.example/waplogin/qweibo/authorize.aspx?" + queryParams;
	private final String kaixinUrl = "http://portal.example/waplogin/kaixin/authorize.aspx?" + queryParams;
    private final String qqUrl = "http://wap.portal.example/waplogin/qq/authorize.aspx?" + queryParams;
	ProgressBar progressBar;
	WebView webView;
	boolean loadDone = false;
	LoginCallback loginCallback = new ShareLoginCallback(ShareAccountActivity.this);

	protected void setupViews() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window width becomes the shorter display side, so a 1080x1920 display gives 1080 in
		// either orientation.
		int width = Math.min(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());
		lp.width = width;
		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawable(null);

		progressBar = (ProgressBar) findViewById(Id.share_accout_progress);
		// If decoding the progress drawable runs out of memory, AppUtils.loadDrawable is tried
		// instead. When that returns null, the bar keeps its default look.
		try {
			progressBar.setProgressDrawable(getResources().getDrawable(Drawable2.progressbar));
		} catch (OutOfMemoryError e) {
			Drawable d = AppUtils.loadDrawable(ShareAccountActivity.this, Drawable2.progressbar);
			if (d != null) {
				progressBar.setProgressDrawable(d);
			}
		}
		webView = (WebView) findViewById(Id.share_accout_webview);
		try {
			webView.getSettings().setAllowFileAccess(false);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setSavePassword(false);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0 loads sinaUrl, 1 qweiboUrl, 2 renrenUrl, 3 kaixinUrl and 4 qqUrl; any other value finishes
	 * the activity without loading.
	 */
	public void loadAccountPage(int index) {
		switch (index) {
		case 0:
			loadPage(null, sinaUrl);
			break;
		case 1:
			loadPage(null, qweiboUrl);
			break;
		case 2:
			loadPage(null, renrenUrl);
			break;
		case 3:
			loadPage(null, kaixinUrl);
			break;
		case 4:
			System.out.println("qq...................");
			loadPage(null, qqUrl);
			break;	
		default:
			finish();
			break;
		}
	}

	/**
	 * Each load drops the cache and the previous page and shows the bar reset to 0. It then loads
	 * defaultURl and gives the view focus.
	 */
	protected void loadPage(String url, String defaultURl) {
		webView.clearCache(true);
		webView.clearView();
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
		webView.loadUrl(defaultURl);
		webView.requestFocus();
	}

	protected void setupWebClients() {
		webView.setWebChromeClient(new ShareChromeClient(this));
		webView.setWebViewClient(new ShareWebViewClient(this));
	}

	/**
	 * A missing extra, or a missing intent, leaves the index at 0, so the sinaUrl page is the
	 * default.
	 */
	protected void loadAccountFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			accountIndex = intent.getIntExtra("KEY_WHICH_ACCOUNT", 0);
		}
		loadAccountPage(accountIndex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Layout.share_account_act);
		setupViews();
		// Clients are attached before the first load so the first page's callbacks reach them.
		// They come after setupViews because that is where webView is found.
		setupWebClients();
		loadAccountFromIntent();
	}

	@Override
	protected void onDestroy() {
		// The view is hidden and destroyed before super.onDestroy. Exceptions here are only
		// logged, so teardown still completes.
		try {
			webView.setVisibility(View.GONE);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
