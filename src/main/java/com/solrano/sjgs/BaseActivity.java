package com.solrano.sjgs;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.solrano.login.utils.LoginHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The forum screens' base: a thread pool for the lists' pictures (ended with the screen), the
 * lists' "loading" footer, and the login helper.
 */
public class BaseActivity extends Activity {
	private ExecutorService pool;

	public ExecutorService getPool() {
		if (pool == null) {
			pool = Executors.newFixedThreadPool(3);
		}
		return pool;
	}

	/** Adds a "loading" footer to the list, hidden, and returns it (hidden, it takes no room). */
	public View setBottomView(ListView listview) {
		FrameLayout holder = new FrameLayout(this);
		View bottom = LayoutInflater.from(this).inflate(R.layout.flea_market_loading, holder, false);
		bottom.setVisibility(View.GONE);
		holder.addView(bottom);
		listview.addFooterView(holder, null, false);
		return bottom;
	}

	public LoginHelper initLogin() {
		return new LoginHelper(this);
	}

	@Override
	protected void onDestroy() {
		if (pool != null) {
			pool.shutdownNow();
		}
		super.onDestroy();
	}
}
