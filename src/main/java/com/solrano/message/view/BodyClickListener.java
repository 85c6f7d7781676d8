package com.solrano.message.view;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.message.MessageDetailActivity;

/**
 * A tap on a received video row: the video is fetched, as a received file is (MessagesBiz.downLoadMobileFile);
 * no player is among the jobs, so a fetched one's tap does nothing more.
 */
class BodyClickListener implements View.OnClickListener {
	final MessageVideoReceiveItem item;
	final MessageBean bean;

	BodyClickListener(MessageVideoReceiveItem item, MessageBean bean) {
		this.item = item;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		MessagesBiz biz = MessageDetailActivity.getRelyMessageBiz(bean, item.context);
		if (biz != null) {
			biz.downLoadMobileFile(item.context, bean);
		}
	}
}
