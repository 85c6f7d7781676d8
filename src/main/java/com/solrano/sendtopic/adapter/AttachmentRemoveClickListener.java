/*
 * Removes the TopicAttachmentBean captured when the listener was made and redraws; removal is by
 * object, so the row's current position does not matter.
 */
package com.solrano.sendtopic.adapter;

import android.view.View;

import com.solrano.sjgslib.bean.TopicAttachmentBean;

/** 文件的删除键：去掉这一格的文件 */
class AttachmentRemoveClickListener implements View.OnClickListener {
	final TopicAttachmentAdapter adapter;
	private final TopicAttachmentBean att;

	AttachmentRemoveClickListener(TopicAttachmentAdapter adapter, int position, TopicAttachmentBean att) {
		this.adapter = adapter;
		this.att = att;
	}

	@Override
	public void onClick(View v) {
		adapter.attachments.remove(att);
		adapter.notifyDataSetChanged();
	}
}
