/*
 * Opens the address in the tapped view's tag (the attachment's actpath) with ACTION_VIEW, going
 * through AttachmentOpenClickListener.open so a missing handler only shows a toast.
 */
package com.solrano.sendtopic.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solrano.sjgslib.bean.TopicAttachmentBean;

/** 点链接的图标：打开视图 tag 上那个链接的地址 */
class AttachmentPreviewClickListener implements View.OnClickListener {
	final TopicAttachmentAddAdapter adapter;

	AttachmentPreviewClickListener(TopicAttachmentAddAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		TopicAttachmentBean att = (TopicAttachmentBean) v.getTag();
		AttachmentOpenClickListener.open(adapter.activity, new Intent(Intent.ACTION_VIEW, Uri.parse(att.actpath)));
	}
}
