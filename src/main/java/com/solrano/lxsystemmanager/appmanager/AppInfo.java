package com.solrano.lxsystemmanager.appmanager;

import android.graphics.drawable.Drawable;

/** 列表里的一个应用（或一个 APK、一个缓存文件） */
public class AppInfo {
	public String name;
	public String packageName;
	/** APK（或缓存文件）所在 */
	public String path;
	public String versionName;
	public Drawable icon;
	public long size;
	public long totalSize;
	/** 大小的文字；null 为还在计算 */
	public String sizeText;
	/** 版本与大小的文字颜色；-1 用布局的颜色 */
	public int textColor = -1;
	/** 1 不可卸载（系统应用），2 可以卸载 */
	public int uninstallState;
	/** 勾选 */
	public boolean checked;
}
