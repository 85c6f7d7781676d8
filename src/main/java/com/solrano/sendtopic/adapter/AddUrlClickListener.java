/*
 * Handles taps on the trailing "add" cell of TopicAttachmentAddAdapter. It either shows a size tip
 * or opens AddNetUrlAct through the adapter's fragment.
 */
package com.solrano.sendtopic.adapter;

import android.content.Intent;
import android.view.View;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sendtopic.AddNetUrlAct;
import com.solrano.sjgsparts.Strings;

class AddUrlClickListener implements android.view.View.OnClickListener {
	final TopicAttachmentAddAdapter adapter;

	AddUrlClickListener(TopicAttachmentAddAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The check is strict: ten attachments still open the screen, and eleven or more show the
		// tip.
		if(adapter.attachments.size()>10)
		{
			ToastHelper.showToast(adapter.activity,Strings.tips_addjust_size);
		}
		else
		{
			Intent intent = new Intent(adapter.activity, AddNetUrlAct.class);
			adapter.fragment.startActivityForResult(intent, 10);
		}
	}
}
