/*
 * Plain holder for a selectable file's name, path, size, checked flag and bitmap.
 */
package com.solrano.sendtopic.file;

import android.graphics.Bitmap;

/** 选择文件列表的一个文件；checked 为已选中 */
public class FileInfo {
	public String name;
	public String path;
	public long size;
	public boolean checked;
	public Bitmap bitmap;
}
