package com.solrano.socketuploadfile;

import com.solrano.socketuploadfile.bean.UploadResult;

/** Hears how an upload ended. */
public interface UploadListener {
	void onUploadResult(UploadResult result);
}
