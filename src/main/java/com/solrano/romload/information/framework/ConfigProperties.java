/*
 * Holds app-wide constants: the text encoding, the JSON endpoint URLs, a 60-second timeout, a
 * cache path and an image size cap. BaseHttp reads maxSize to choose its bitmap sample size.
 */
package com.solrano.romload.information.framework;

/**
 * 程序的配置文件
 */
public class ConfigProperties {
	public static final String ENCODING = "UTF-8";

	/**
	 * The trailing "?" lets callers append query parameters directly.
	 */
	public static final String TEST_URL = "http://client.example/bbs_listbymodel.aspx?";
	
	/**
	 * Each list endpoint here is paired with a detail or action endpoint on the same host.
	 */
	public static final String ROM_LIST ="http://api.example/client/json/romlist.aspx";
	public static final String ROM_DETAIL ="http://api.example/client/json/romdetail.aspx";
	
	public static final String ARTICLE_LIST = "http://api.example/client/json/articlelist.aspx";
	public static final String ARTICLE_DETAIL = "http://api.example/client/json/articledetail.aspx";
	
	public static final String COMMENT_LIST = "http://api.example/client/json/CommentList.aspx";
	public static final String ADD_COMMENT = "http://api.example/client/json/AddComment.aspx";
	
	public static final String ARTICLE_SEARCH_LIST = "http://api.example/client/json/articlesearchlist.aspx";
	public static final String SEARCH_LIST = "http://api.example/client/json/searchlist.aspx";
	public static final String HOME_TOOL = "http://api.example/client/json/hometoollist.aspx";

	/**
	 * 60 * 1000 milliseconds, which is 60 seconds.
	 */
	public static final int TIMEOUT = 60 * 1000;

	public static final boolean LOGER_CLOSE = true;

	/** SD卡路径 */
	public static final String SD_PATH = "/appdata/sjgs/.cache/";
	private static final String DIRFILENAME = "AppDQ";

	/** 保留图片的最大值 */
	public static final int maxSize = 128;
	
	//自定义资讯地址(写死)
	public static final String LX_MBDQ = "http://cdn.example/phone_upload/rc_pic/zixun/1096953/lx_0_1096953.jpg";
 
}
