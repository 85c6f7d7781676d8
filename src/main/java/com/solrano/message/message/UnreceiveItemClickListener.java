package com.solrano.message.message;

import android.view.View;

import com.solrano.message.lexunframemessageback.bean.PushSettingBean;

/**
 * An unreceived sender's options button: offers no tips and remind (showMoreDialog).
 */
class UnreceiveItemClickListener implements View.OnClickListener {
	final UnreceiveAdapter adapter;
	private final PushSettingBean bean;

	UnreceiveItemClickListener(UnreceiveAdapter adapter, PushSettingBean bean) {
		this.adapter = adapter;
		this.bean = bean;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.showMoreDialog(bean);
	}
}
