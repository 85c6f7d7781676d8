/*
 * Reads the ptid extra (0 when absent) and asks ArticleDetailController for that article;
 * GetArticle fills the title, time and web view when the answer comes back. A null result becomes
 * the no-internet toast, a positive errortype shows the server's message, and thrown failures go
 * through ToastHelper.showErrorToast.
 */
package com.solrano.romload.information.lxtc.view;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.romload.R;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.util.ToastHelper;
import com.solrano.romload.information.framework.bean.ArticEntity;
import com.solrano.romload.information.lxtc.controller.ArticleDetailController;

/**
 * An article (extra "ptid"): its title, date and body.
 */
public class ArticleDetailAct extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lexunrom_articledetail_act);
		new ArticleDetailController(this).getArticleList(new GetArticle(),
				String.valueOf(getIntent().getIntExtra("ptid", 0)));
	}

	private class GetArticle extends BaseController.CommonUpdateViewAsyncCallback<ArticEntity> {
		@Override
		public void onPostExecute(ArticEntity result) {
			// Null is checked before errortype, since a missing answer has no fields to read.
			if (result == null) {
				ToastHelper.showShortMsg(getString(R.string.comm_no_internet));
			} else if (result.errortype > 0) {
				ToastHelper.showShortMsg(result.msg);
			} else {
				((TextView) findViewById(R.id.lexunrom_articledetail_title)).setText(result.remark);
				((TextView) findViewById(R.id.lexunrom_articledetail_time)).setText(result.writetime);
				((WebView) findViewById(R.id.lexunrom_articledetail_content)).loadDataWithBaseURL("", result.content,
						"text/html", "UTF-8", "");
			}
		}

		@Override
		public void onException(IException ie) {
			ToastHelper.showErrorToast(ie);
		}
	}
}
