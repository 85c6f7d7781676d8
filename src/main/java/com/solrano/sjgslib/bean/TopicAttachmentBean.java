package com.solrano.sjgslib.bean;

/**
 * 帖子的一个附件：本地文件（localurl 为其路径，filesize 为字节数）或链接；actpath 为链接的地址，
 * 文件上传后为其在服务器上的地址。isshow 为 1 时显示标记。
 */
public class TopicAttachmentBean {
	public String title;
	public String localurl;
	public long filesize;
	public int isshow;
	public String actpath;
}
