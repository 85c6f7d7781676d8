/*
 * Turns upload results into messages for the activity's handler. uploadstate 2 posts message 2;
 * otherwise isok -1 posts message 3, and any other combination posts nothing.
 */
package com.solrano.login;

import com.solrano.socketuploadfile.UploadListener;
import com.solrano.socketuploadfile.bean.UploadResult;

class UploadCallback implements UploadListener {

	final UpdateUserinfoActivity activity;

	UploadCallback(UpdateUserinfoActivity host) {
		this.activity = host;
	}

	@Override
	public void onUploadResult(UploadResult data) {
		System.out.println("进UCallBack:State=" + data.uploadstate);
		if (2 == data.uploadstate) {
			this.activity.handler.obtainMessage(2, data).sendToTarget();
		} else if (data.isok == -1) {
			this.activity.handler.obtainMessage(3, data).sendToTarget();
		}

	}

}
