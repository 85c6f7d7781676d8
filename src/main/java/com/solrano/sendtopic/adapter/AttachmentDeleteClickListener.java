/*
 * Removes the link whose TopicAttachmentBean is the tapped button's tag from the adapter's list,
 * then redraws the list.
 */
package com.solrano.sendtopic.adapter;

import android.view.View;

import com.solrano.sjgslib.bean.TopicAttachmentBean;

/** 链接的删除键：去掉按钮 tag 上的那个链接 */
class AttachmentDeleteClickListener implements View.OnClickListener {
	final TopicAttachmentAddAdapter adapter;

	AttachmentDeleteClickListener(TopicAttachmentAddAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// If the tag is not in the list, remove changes nothing.
		adapter.attachments.remove((TopicAttachmentBean) v.getTag());
		adapter.notifyDataSetChanged();
	}
}
