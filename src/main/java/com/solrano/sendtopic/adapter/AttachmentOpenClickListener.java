/*
 * Opens a file attachment with ACTION_VIEW, taking the MIME type from the lower-cased extension of
 * its local path. open catches startActivity's failure, and AttachmentPreviewClickListener uses it
 * for links too.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sendtopic.audio.FormatUtils;
import com.solrano.sjgsparts.R;

import java.io.File;

/** 点文件的图标：用能打开它的应用打开这一格的文件 */
class AttachmentOpenClickListener implements View.OnClickListener {
	final TopicAttachmentAdapter adapter;
	private final int position;

	AttachmentOpenClickListener(TopicAttachmentAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String path = adapter.attachments.get(position).localurl;
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FormatUtils.getExtension(path).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), type != null ? type : "*/*");
		open(adapter.activity, intent);
	}

	/** 没有能打开的应用时提示 */
	static void open(Activity activity, Intent intent) {
		// ActivityNotFoundException is a RuntimeException, so a missing handler shows the toast
		// instead of crashing.
		try {
			activity.startActivity(intent);
		} catch (RuntimeException e) {
			ToastHelper.showToast(activity, R.string.tips_cannot_open);
		}
	}
}
