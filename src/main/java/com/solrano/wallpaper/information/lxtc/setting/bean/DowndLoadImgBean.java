package com.solrano.wallpaper.information.lxtc.setting.bean;

/**
 * 图片下载进度, handed to a DownloadProgressListener.
 */
public class DowndLoadImgBean {
}
