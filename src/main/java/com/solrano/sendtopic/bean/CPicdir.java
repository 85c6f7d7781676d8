/*
 * Plain data for one picture-directory row; mbitmap stays null until PhotoDirLoadCallback stores
 * the loaded thumbnail.
 */
package com.solrano.sendtopic.bean;

import android.graphics.Bitmap;

/** 有图片的一个目录：prevpath 为其中一张图片（目录的缩略图取自它），dirshortname 为目录名，nums 为张数，mbitmap 为读好的缩略图 */
public class CPicdir {
	public String prevpath;
	public Bitmap mbitmap;
	public String dirshortname;
	public int nums;
}
