/*
 * Click listener for download buttons that forwards the link stored in the clicked view's tag to
 * the grid item's action handler.
 */
package com.solrano.phoneacespecial.widget;

import android.text.TextUtils;
import android.view.View;

/**
 * 应用下载的事件
 */
class AppDownloadListener implements View.OnClickListener {

	final DownloadAppGridItem outerClass;

	AppDownloadListener(DownloadAppGridItem outerClass) {
		super();
		this.outerClass = outerClass;
	}

	@Override
	public void onClick(View v) {
		String link = (String) v.getTag();
		// A null or empty tag is skipped, so no download starts.
		if (TextUtils.isEmpty(link)) {
			return;
		}
		this.outerClass.actionHandler.downloadApp(this.outerClass.hostContext.getApplication(),
		        this.outerClass.context, link);
	}

}
