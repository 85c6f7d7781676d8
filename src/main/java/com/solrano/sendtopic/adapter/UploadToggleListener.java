/*
 * Toggles a file's upload selection when its row is tapped, or in upload mode 10 only reports the
 * tapped position. Selecting must pass three checks. It then marks the row, adds a CFileM to CAPP
 * and posts message 61 with the path. Deselecting clears the mark and posts message 62.
 */
package com.solrano.sendtopic.adapter;

import android.view.View;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sendtopic.audio.FormatUtils;
import com.solrano.sendtopic.bean.CAPP;
import com.solrano.sendtopic.bean.CFileM;
import com.solrano.sendtopic.bean.Constant;
import com.solrano.sendtopic.file.FileInfo;
import com.solrano.sjgsparts.R;

class UploadToggleListener implements View.OnClickListener
{
	final FileSelectAdapter adapter; 
	private final int position;
	private final FileViewHolder holder;
	private final FileInfo file;

	UploadToggleListener(FileSelectAdapter adapter,int position, FileInfo file,FileViewHolder holder)
	{
		this.adapter = adapter;
		this.position = position;
		this.file = file;
		this.holder = holder;
	}

	@Override
	public void onClick(View v)
	{
		if (adapter.uploadMode == 10)
		{
			adapter.handler.obtainMessage(20, Integer.valueOf(position)).sendToTarget();
		}
		else if (!file.checked)
		{
			// The extension is lowercased for canUpload, while the archive checks below ignore
			// case.
			String extension = FormatUtils.getExtension(file.path);

			// 判断不可上传文件
			if (!Constant.canUpload(extension.toLowerCase()))
			{
				ToastHelper.showToast(adapter.activity, R.string.tips_cannot_upload);
				return;
			}

			// 判断apk
			if ((adapter.rankCent > 0 && adapter.rankCent < 300)
					&& ("apk".equalsIgnoreCase(extension) || "jar".equalsIgnoreCase(extension)
							|| "sis".equalsIgnoreCase(extension) || "sisx".equalsIgnoreCase(extension)
							|| "zip".equalsIgnoreCase(extension) || "rar".equalsIgnoreCase(extension)))
			{
				// Only ranks from 1 to 299 are blocked; the default -1 or any value of 300 or more
				// skips this check. For example, 150 refuses an .apk while 300 allows it.
				ToastHelper.showToast(adapter.activity, R.string.tips_cannot_upload_apk_300);
				return;
			}

			// 已选文件数大于9
			if (CAPP.uploadfileMap.size() > 9)
			{
				// A tap is refused once the map holds 10 or more entries, so with 9 chosen a tenth
				// is still accepted.
				ToastHelper.showToast(adapter.activity, R.string.tip_select_pic_num);
				return;
			}

			holder.chosenIcon.setVisibility(View.VISIBLE);
			file.checked = true;

			CFileM bean = new CFileM();
			bean.prevpath = file.path;
			// Always 1 here, since checked was set to true just above.
			bean.check = file.checked ? 1 : 0;
			bean.filepathandName = file.path;
			bean.dirPath = file.path;
			bean.size = file.size;
			bean.bitmap = file.bitmap;
			CAPP.addUploadList(bean);

			adapter.handler.obtainMessage(61, file.path).sendToTarget();
		}
		else
		{
			holder.chosenIcon.setVisibility(View.GONE);
			file.checked = false;

			adapter.handler.obtainMessage(62, file.path).sendToTarget();
		}
	}
}
