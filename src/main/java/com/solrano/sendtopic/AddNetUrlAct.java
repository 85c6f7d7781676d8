/*
 * Collects one link for a topic and returns it to the caller as the extras title and url with
 * RESULT_OK; the back button finishes without setting a result.
 */
package com.solrano.sendtopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sjgsparts.R;

/** 添加一个链接：标题（空时用地址）与地址（不能空，没有协议时加 http://），以 extras title、url 返回 */
public class AddNetUrlAct extends Activity implements View.OnClickListener {
	private EditText titleEdit;
	private EditText urlEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_net_url);
		((TextView) findViewById(R.id.include_head_nomal_title)).setText(R.string.add_url_title);
		findViewById(R.id.include_head_nomal_back).setOnClickListener(this);
		findViewById(R.id.add_url_ok).setOnClickListener(this);
		titleEdit = (EditText) findViewById(R.id.add_url_name);
		urlEdit = (EditText) findViewById(R.id.add_url_address);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.include_head_nomal_back) {
			finish();
			return;
		}
		// Trimmed first, so an address of only spaces counts as empty and the screen stays open
		// with a hint.
		String url = urlEdit.getText().toString().trim();
		if (url.isEmpty()) {
			ToastHelper.showToast(this, R.string.tips_no_url);
			return;
		}
		if (!url.contains("://")) {
			url = "http://" + url;
		}
		String title = titleEdit.getText().toString().trim();
		// The title falls back to the final url, prefix included.
		setResult(RESULT_OK, new Intent().putExtra("title", title.isEmpty() ? url : title).putExtra("url", url));
		finish();
	}
}
