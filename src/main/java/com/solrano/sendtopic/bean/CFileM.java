/*
 * Holds one picked file's paths, size, check flag and optional bitmap; AttachmentAddClickListener
 * fills all three paths with the same local path.
 */
package com.solrano.sendtopic.bean;

import android.graphics.Bitmap;

/** 选中要上传的一个文件（CAPP.uploadfileMap 里以路径为键） */
public class CFileM {
	public String prevpath;
	public int check;
	public String filepathandName;
	public String dirPath;
	public long size;
	public Bitmap bitmap;
}
