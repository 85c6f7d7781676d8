package com.solrano.daquan.information.framework;

/**
 * 配置
 */
public class ConfigProperties {
	/** 是否关闭日志 */
	public static final boolean LOGER_CLOSE = true;

	/** 数据的编码方式 */
	public static final String ENCODING = "UTF-8";

	/** 最大缓存数量 */
	public static final int maxSize = 2000;

	/** 下载超时设置 */
	public static final int TIMEOUT = 60000; // 1分钟

	/**
	 * 图片分类获取
	 */
	public static final String PICCLASS_URL = "http://client.vendor.example/launcher/PicClass.aspx";

	/**
	 * 图片列表获取
	 */
	public static final String PICLIST_URL = "http://client.vendor.example/launcher/PicList.aspx";

	/**
	 * 下载目录
	 */
	public static final String DOWN_DIR = "/solrano/sjgs/wallpaper/";

	/**
	 * SD路径
	 */
	public static final String SD_PATH = "/solrano/sjgs/.cache/";

}
