/*
 * Carries one APK's name, from value and icon; FileLoadCallback uses the icon only when it is a
 * BitmapDrawable.
 */
package com.solrano.sendtopic.bean;

import android.graphics.drawable.Drawable;

/** 一个 APK 文件的名称、来源与图标 */
public class ApkInfo {
	public String name;
	public String from;
	public Drawable icon;

	public ApkInfo(String name, String from, Drawable icon) {
		this.name = name;
		this.from = from;
		this.icon = icon;
	}
}
