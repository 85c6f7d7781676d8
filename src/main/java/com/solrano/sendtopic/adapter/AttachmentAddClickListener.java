package com.solrano.sendtopic.adapter;

import android.content.Intent;
import android.view.View;

import com.solrano.sendtopic.FileSelectAct;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.CFileM;
import com.solrano.sjgslib.bean.TopicAttachmentBean;

/**
 * 文件的添加块：CAPP.uploadfileMap 先换成已附上的文件（选择时它们显示为选中，也计入 10 个的上限），再由
 * fragment 以请求 11 打开选择文件。
 */
class AttachmentAddClickListener implements View.OnClickListener {
	final TopicAttachmentAdapter adapter;

	AttachmentAddClickListener(TopicAttachmentAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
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
		adapter.fragment.startActivityForResult(new Intent(adapter.activity, FileSelectAct.class), 11);
	}
}
