/*
 * Each row gets its own listener holding its CPicdir, and a tap posts that directory to the
 * adapter's handler.
 */
package com.solrano.sendtopic.adapter;

import android.view.View;

import com.solrano.sendtopic.bean.CPicdir;

/** 点一个图片目录：以消息 60 把它交给选择页的 handler，由选择页显示它的图片 */
class PhotoDirClickListener implements View.OnClickListener {
	final PhotoDirAdapter adapter;
	private final CPicdir dir;

	PhotoDirClickListener(PhotoDirAdapter adapter, CPicdir dir) {
		this.adapter = adapter;
		this.dir = dir;
	}

	@Override
	public void onClick(View v) {
		adapter.handler.obtainMessage(60, dir).sendToTarget();
	}
}
