/*
 * Before opening the file picker, rebuilds CAPP.uploadfileMap from the adapter's attachments that
 * have a local path, each marked with check 1. It then opens the picker class through the
 * adapter's fragment with request code 11.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.solrano.sendtopic.FileSelectAct;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.CFileM;
import com.solrano.sjgslib.bean.TopicAttachmentBean;

/**
 * 文件的添加块（与附件页的图片、音乐键）：CAPP.uploadfileMap 先换成已附上的文件（选择时它们显示为选中，也计入 10 个的
 * 上限），再由 fragment 以请求 11 打开选择页（添加块是选择文件）。
 */
public class AttachmentAddClickListener implements View.OnClickListener {
	final TopicAttachmentAdapter adapter;
	private final Class<? extends Activity> picker;

	AttachmentAddClickListener(TopicAttachmentAdapter adapter) {
		this(adapter, FileSelectAct.class);
	}

	/**
	 * The caller chooses the picker activity; the package-private constructor uses FileSelectAct.
	 */
	public AttachmentAddClickListener(TopicAttachmentAdapter adapter, Class<? extends Activity> picker) {
		this.adapter = adapter;
		this.picker = picker;
	}

	@Override
	public void onClick(View v) {
		// Clearing first drops picks left from an earlier visit. Links without a localurl are left
		// out, and two attachments with the same path become one entry.
		CAPP.uploadfileMap.clear();
		for (TopicAttachmentBean att : adapter.attachments) {
			if (att.localurl != null) {
				CFileM file = new CFileM();
				file.prevpath = att.localurl;
				file.filepathandName = att.localurl;
				file.dirPath = att.localurl;
				file.size = att.filesize;
				file.check = 1;
				CAPP.addUploadList(file);
			}
		}
		// Because the fragment starts the activity, the result is delivered to the fragment.
		adapter.fragment.startActivityForResult(new Intent(adapter.activity, picker), 11);
	}
}
