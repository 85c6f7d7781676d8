/*
 * Fixed values used by the app: the picture list host, the upgrade and push service ids, and the
 * SD card download folder.
 */
package com.solrano.romload.information.lxtc;

/**
 * 常量定义
 */
public class Constants {
	public static final String LXMBD_HOST ="http://pictures.example/piclist.aspx";
	public static int SERVICE_ID_UPGRADE = 0;//升级服务id
	public static int SERVICE_ID_PUSH = 1;//推送服务Id
	public static String downloadDir = "app/download/";//下载文件的sd卡目录
}
